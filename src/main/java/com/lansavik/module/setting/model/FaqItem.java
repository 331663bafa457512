package com.lansavik.module.setting.model;

/**
 * One question of the FAQ page with its answer, and whether the answer is shown.
 */
public class FaqItem {

    private String question;
    private String answer;
    public boolean expanded;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
