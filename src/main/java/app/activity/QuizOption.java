/*
 * One choice of a quiz question, holding the option and answer strings that Gson maps from JSON
 * keys of the same names.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizOption {
    /**
     * Both strings are kept as sent; the class does not compare option against answer.
     */
    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("option")
    @Expose
    public String option;

    public String getAnswer() {
        return answer;
    }

    public String getOption() {
        return option;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
