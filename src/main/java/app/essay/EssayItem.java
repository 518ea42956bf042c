/*
 * Holds one serializable item made of text fields, a score, a word count, a rank and feedback,
 * read and written through plain getters and setters. A second group of setters with different
 * names writes into the same fields. Filling an item through those setters and reading it through
 * the usual getters therefore share one state. getAllFields gives callers four of the text fields
 * in a fixed order.
 */
package app.essay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EssayItem implements Serializable
{
    private int id;
    private String title;
    private String content;
    private String date;
    private String question;
    private String answer;
    private String status;
    private String createdAt;
    private int score;
    private String comment;
    private String tag;
    private int wordCount;
    private int rank;
    private String feedback;
    // Constructor method
    public EssayItem(int id, String title, String content, String date, String question, String answer, String status, String createdAt, String tag)
    {
        this.id = id;
        this.title=title;
        this.content = content;
        this.date = date;
        this.question = question;
        this.answer=answer;
        this.status=status;
        this.createdAt=createdAt;
        this.tag=tag;
        // Score and word count always start at zero and feedback starts empty, whatever is passed
        // in. Rank and comment are not set, so they keep the defaults 0 and null.
        this.score=0;
        this.wordCount=0;
        this.feedback="";
    }
    public void setDate(String date) {
        this.date = date;
    }

    public void setFeedback(String feedback)
    {
        this.feedback=feedback;
    }

    public String getTag() {
        return tag;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }
    public String getComment()
    {
        return this.comment;
    }

    public String getAnswer() {
        return answer;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId()
    {
        return this.id;
    }
    /**
     * Builds a new list on each call in the order content, date, question, answer. Title and the
     * other fields are left out, so index 0 is always content.
     */
    public List getAllFields()
    {
        List list=new ArrayList();

        list.add(content);
        list.add(date);
        list.add(question);
        list.add(answer);
        return list;
    }
    public String getContent()
    {
        return this.content;
    }
    public int getWordCount() {
        return wordCount;
    }

    public String getDate() {
        return date;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score)
    {
        this.score=score;
    }
    public void setComment(String comment)
    {
        this.comment=comment;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    // HomeFragment2 and BlogFragment fill an item by its SCTable column names.
    public void setFirstChoice(String firstChoice) { setTitle(firstChoice); }

    /**
     * Each of these setters only delegates to a differently named field: first choice to title,
     * second to content, third to date, fourth to question, fifth to answer, grammar topic to
     * status, grammar topic code to createdAt and correct answer to tag.
     */
    public void setSecondChoice(String secondChoice) { setContent(secondChoice); }

    public void setThirdChoice(String thirdChoice) { setDate(thirdChoice); }

    public void setFourthChoice(String fourthChoice) { setQuestion(fourthChoice); }

    public void setFifthChoice(String fifthChoice) { setAnswer(fifthChoice); }

    public void setGrammarTopic(String grammarTopic) { setStatus(grammarTopic); }

    public void setGrammarTopicCode(String grammarTopicCode) { setCreatedAt(grammarTopicCode); }

    public void setCorrectAnswer(String correctAnswer) { setTag(correctAnswer); }
}
