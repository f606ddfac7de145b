/*
 * Holds one interactive question that Gson maps from JSON keys such as title, pointTime,
 * questionId, options and isUserAnswer, along with answer text, shown and expired flags that carry
 * no Gson annotations. Nested QuizOption choices and a red packet bean come from the same payload,
 * and QuestionList groups these questions. Accessors give direct field access; the only derived
 * value is isUserAnswered.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.model.PlayerInteractiveRedpacketBean;

import java.util.List;

public class InteractiveQuestion {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("pointTime")
    @Expose
    public int pointTime;

    @SerializedName("pointType")
    @Expose
    public int pointType;

    @SerializedName("questionId")
    @Expose
    public String questionId;

    /**
     * Raw integer from isUserAnswer; isUserAnswered treats only 1 as answered, so 0, 2 or any
     * other value reads as unanswered.
     */
    @SerializedName("isUserAnswer")
    @Expose
    public int userAnswerState;

    @SerializedName("options")
    @Expose
    public List<QuizOption> options;

    /**
     * Gson maps the redpackId key into a whole PlayerInteractiveRedpacketBean object, not an id
     * value.
     */
    @SerializedName("redpackId")
    @Expose
    public PlayerInteractiveRedpacketBean redpack;

    /**
     * No SerializedName here, so unlike the fields above this and the two flags below are not tied
     * to renamed JSON keys; they are set through the setters.
     */
    public String answerText;

    public boolean answerShown;

    public boolean expired;

    public void setOptions(List<QuizOption> options) {
        this.options = options;
    }

    public void setPointTime(int pointTime) {
        this.pointTime = pointTime;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getPointTime() {
        return pointTime;
    }

    public int getPointType() {
        return pointType;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswerText() {
        return answerText;
    }

    public boolean isUserAnswered() {
        return userAnswerState == 1;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isAnswerShown() {
        return answerShown;
    }

    public void setUserAnswerState(int userAnswerState) {
        this.userAnswerState = userAnswerState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PlayerInteractiveRedpacketBean getRedpack() {
        return redpack;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<QuizOption> getOptions() {
        return options;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswerShown(boolean answerShown) {
        this.answerShown = answerShown;
    }

    public void setRedpack(PlayerInteractiveRedpacketBean redpack) {
        this.redpack = redpack;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }


}
