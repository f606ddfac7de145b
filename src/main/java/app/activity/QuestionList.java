/*
 * Wraps the list of InteractiveQuestion objects that Gson reads from the questions key.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionList {
    /**
     * Stays null when the questions key is missing.
     */
    @SerializedName("questions")
    @Expose
    public List<InteractiveQuestion> questions;

    public List<InteractiveQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<InteractiveQuestion> questions) {
        this.questions = questions;
    }
}
