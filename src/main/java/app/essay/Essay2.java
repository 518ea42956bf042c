/*
 * Serializable holder for one essay and the marking data attached to it, filled through setters.
 * Title, date, content, reviewId, feedback, details and marked start as null, while the other
 * strings start empty and wordCount starts at zero. Getters exist only for content, date, details,
 * reviewId, feedback, title, taskType and marked. TestAdapter reads details to decide whether an
 * essay counts as marked.
 */
package app.essay;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the runtime derives one from the class shape, and
 * adding or removing fields changes it.
 */
public class Essay2 implements Serializable {

    /**
     * Starts empty, not null; TestAdapter labels anything other than "Task 1", including this
     * default, as "Task 2".
     */
    private String taskType = "";
    private String title;
    private String date;
    private String content;
    private String reviewId;
    private String feedback;
    private String details;
    /**
     * Starts null, and both adapters call getMarked().equals("Yes"), so it must be set before an
     * item is bound.
     */
    private String marked;
    private String criteria = "";
    private int wordCount = 0;
    private String comment = "";

    private String examiner = "";

    private String sampleAnswer = "";

    private String rating = "";

    private String topic = "";

    private String prompt = "";

    private String grammar = "";

    private String vocabulary = "";

    public Essay2(){
        // details is already null by default; null details is the state that TestAdapter shows as
        // unmarked, with a MARK ESSAY button and a "?" score.
        this.details = null;
    }


    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getTitle() {
        return title;
    }
    public String getTaskType() {
        return taskType;
    }

    public String getMarked() {
        return marked;
    }

    public void setComment(String comment){
        this.comment = comment;
    }
    public void setExaminer(String examiner){
        this.examiner = examiner;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public void setSampleAnswer(String sampleAnswer) {
        this.sampleAnswer = sampleAnswer;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }
}
