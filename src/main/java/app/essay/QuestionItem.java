/*
 * Holds one multiple-choice question: an id, title, body, note, answer and four option strings,
 * plus score and count counters. Every field except id has a setter. Since it implements
 * Serializable and has only String and int fields, it can be written whole through object
 * serialization.
 */
package app.essay;

import java.io.Serializable;

public class QuestionItem implements Serializable {
    private  int id;
    private  String title;
    private String body;
    private String optionA;
    private String optionB;
    private  String optionC;
    private  String optionD;
    private  String answer;
    private String note;
    /**
     * The constructor does not set score or count, so both start at 0 until their setters are
     * called.
     */
    private int score;
    private int count;

    /**
     * Arguments come in the order id, title, body, note, answer, then options A to D. This differs
     * from the field order, so callers must pass note before answer.
     */
    public QuestionItem(int id, String title, String body, String note, String answer, String optionA, String optionB, String optionC, String optionD) {
        this.id = id;
        this.title = title;
        this.body=body;
        this.note=note;
        this.answer=answer;
        this.optionA=optionA;
        this.optionB=optionB;
        this.optionC=optionC;
        this.optionD=optionD;
    }


    public String getAnswer() {
        return answer;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public String getBody() {
        return body;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getNote() {
        return note;
    }

    public int getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
