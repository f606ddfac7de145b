/*
 * Draws centred white text on a rounded background whose fill colour shows the state. Clicks are
 * enabled only in the normal state, so an answer being sent or already judged can't be tapped
 * again. Callers attach the option id and question with setOptionData and read them back when
 * handling a click.
 */
package com.kg.v1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.activity.InteractiveQuestion;

/**
 * One answer of the player's interactive question: it carries the option id and the question it
 * belongs to, and shows its state (normal, sending, correct, wrong) by its colour.
 */
public class AnswerOptionButton extends TextView {

    /**
     * ARGB values: 0x99 alpha is about 60% black for normal and 0x66 about 40% for loading; the
     * last two are opaque.
     */
    private static final int COLOR_NORMAL = 0x99000000;
    private static final int COLOR_LOADING = 0x66000000;
    private static final int COLOR_CORRECT = 0xFF2DBE60;
    private static final int COLOR_WRONG = 0xFFF04B4B;

    private String optionId;
    private InteractiveQuestion playerInteractiveBean;
    /**
     * A single drawable serves every state; setState only recolours it.
     */
    private final GradientDrawable background = new GradientDrawable();

    public AnswerOptionButton(Context context) {
        this(context, null);
    }

    public AnswerOptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // A 16 dp radius; at density 3.0 that is 48 px.
        background.setCornerRadius(context.getResources().getDisplayMetrics().density * 16);
        setBackground(background);
        // Starts in the normal state, so the button begins enabled.
        showNormalState();
    }

    public void setOptionData(String optionId, InteractiveQuestion question) {
        this.optionId = optionId;
        this.playerInteractiveBean = question;
    }

    public String getOptionId() {
        return optionId;
    }

    public InteractiveQuestion getPlayerInteractiveBean() {
        return playerInteractiveBean;
    }

    public void setSubject(String subject) {
        setText(subject);
    }

    /** The icon before the subject (the vote kind of question shows one). */
    public void setIconVisible(boolean visible) {
        if (visible) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            // 6 dp, e.g. 12 px at density 2.0, used both as the dot's size and as the gap before
            // the text.
            int size = (int) (getResources().getDisplayMetrics().density * 6);
            dot.setSize(size, size);
            setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
            setCompoundDrawablePadding(size);
        } else {
            // Clears all four compound drawables, not just the left one.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void showNormalState() {
        setState(COLOR_NORMAL, true);
    }

    public void showLoadingState() {
        setState(COLOR_LOADING, false);
    }

    public void showCorrectState() {
        setState(COLOR_CORRECT, false);
    }

    public void showWrongState() {
        setState(COLOR_WRONG, false);
    }

    private void setState(int color, boolean enabled) {
        background.setColor(color);
        setEnabled(enabled);
        // Forces a redraw so the new fill colour shows at once.
        invalidate();
    }
}
