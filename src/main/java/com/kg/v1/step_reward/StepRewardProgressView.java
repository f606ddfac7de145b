/*
 * Draws a horizontal step-reward progress bar: a grey track, an orange filled part, a labelled
 * tick for each step model and an icon at the current position. setStepModels sorts the models and
 * records the largest step, which scales each tick's position. setPercent clamps a target, and
 * every onDraw draws with currentPercent, then moves it 0.02 toward the target and calls
 * invalidate until it is within 0.02. All x positions pass through covertProgress, so ticks and
 * the fill use the same eased scale. A lazily created map caches child views by id.
 */
package com.kg.v1.step_reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanveto.player.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import video.yixia.tv.lab.system.CommonUtils;

public final class StepRewardProgressView extends View {
    /**
     * Reset to the full view bounds at the start of each onDraw, then narrowed by
     * drawBackgroundLine; everything drawn later in the frame uses the narrowed rectangle.
     */
    public RectF drawRect = new RectF();
    public RectF bmpRect = new RectF();
    /**
     * targetPercent is the clamped value from setPercent; currentPercent is the value actually
     * drawn, which evolution steps toward the target.
     */
    public float targetPercent;
    public float percent;
    public float currentPercent;
    public Paint paint = new Paint();
    public final float durPercent = 0.02f;
    public Paint textPaint = new Paint();
    /**
     * Stored as long; the int cast where it is applied keeps the low 32 bits, which are the ARGB
     * value.
     */
    public long backgroundColor = 0xFFEBEBEBL;
    public long color = 0xFFFEB30FL;
    /**
     * Denominator for tick positions; 0 makes drawText skip all ticks and labels.
     */
    public int maxStep;
    public boolean isAnimRunning = true;
    public float dp;
    public Bitmap indexBmp;
    public List<StepModel> stepModels;

    public StepRewardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per density-independent pixel; every size below is a multiple of it.
        dp = CommonUtils.dipToPx(context, 1);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setAlpha(200);
        paint.setStrokeWidth(6 * dp);
        // Width and height are usually still 0 here; onDraw sets the real bounds each frame.
        drawRect = new RectF(0f, 0f, getWidth(), getHeight());
        textPaint.setTextSize(10 * dp);
        textPaint.setAntiAlias(true);
        textPaint.setAlpha(102);
        textPaint.setColor(0xFF444B54);
        indexBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.bb_step_icon);
    }

    public final float getPercent() {
        return this.percent;
    }

    public final void setPercent(float percent) {
        this.percent = percent;
        if (this.percent < 0) {
            this.percent = 0f;
        }
        // The cap above 1 lets the fill run past the last tick: 1.15 eases to about 1.064 of the
        // track width.
        if (this.percent > 1.15f) {
            this.percent = 1.15f;
        }
        // Restarts the per-frame stepping in evolution toward the new target.
        isAnimRunning = true;
        this.targetPercent = this.percent;
        invalidate();
    }

    public final void setStepModels(List<StepModel> stepModels) {
        this.stepModels = stepModels;
        if (stepModels != null && stepModels.size() > 1) {
            // Sorts the caller's list in place, so the caller sees the new order.
            Collections.sort(stepModels, new StepModelComparator());
        }
        // A null or empty list keeps the previous maxStep and does not request a redraw.
        if (this.stepModels != null && !this.stepModels.isEmpty()) {
            // the models are sorted by step, so the last one holds the largest step
            StepModel lastModel = this.stepModels.get(this.stepModels.size() - 1);
            // A null last entry gives maxStep 0, which turns the ticks off.
            this.maxStep = lastModel == null ? 0 : lastModel.getStepNumber();
            invalidate();
        }
    }

    private final void drawBackgroundLine(Canvas canvas) {
        // Insets each side by half the height, e.g. a 300x40 view gives a track from x=20 to
        // x=280; this must run before the other draw steps, and the reset in onDraw keeps insets
        // from piling up.
        drawRect.inset((float) getHeight() / 2, 0f);
        paint.setStrokeWidth(8 * dp);
        paint.setColor((int) backgroundColor);
        // Both ends reach 14dp past the track, the icon's half-width, so the icon never overhangs
        // the line.
        canvas.drawLine(drawRect.left - 14 * dp, drawRect.centerY(), drawRect.right + 14 * dp, drawRect.centerY(), paint);
    }

    private final void drawProgressLine(Canvas canvas) {
        paint.setColor((int) color);
        paint.setStrokeWidth(8 * dp);
        // The fill starts at the same left overhang as the track and ends under the icon's center.
        float x = drawRect.left + drawRect.width() * this.covertProgress(currentPercent);
        canvas.drawLine(drawRect.left - 14 * dp, drawRect.centerY(), x, drawRect.centerY(), paint);
    }

    private final void drawText(Canvas canvas) {
        // The maxStep check keeps the division in the loop from dividing by zero.
        if (!(this.maxStep == 0 || this.stepModels == null)) {
            int pointNum = stepModels.size();
            if (pointNum >= 1) {
                int i = 1;
                while (true) {
                    StepModel stepModel = this.stepModels.get(i - 1);
                    // Example: steps 1000, 3000 and 5000 give maxStep 5000; the first is 0.2,
                    // which eases to 0.5*0.2*2.8 = 0.28 of the track width.
                    float posPercent = this.covertProgress((float) stepModel.getStepNumber() / this.maxStep);
                    paint.setColor(0xffffffff);
                    paint.setStrokeWidth(1.5f * dp);
                    float posX = drawRect.left + drawRect.width() * posPercent;
                    float centerY = drawRect.centerY() - 5 * dp;
                    float centerY1 = drawRect.centerY() + 5 * dp;
                    float msg1Len = textPaint.measureText(stepModel.getMsg1Text() == null ? "" : stepModel.getMsg1Text());
                    float msg2Len = textPaint.measureText(stepModel.getMsg2Text() == null ? "" : stepModel.getMsg2Text());
                    float msg1Start = posX - msg1Len / 2;
                    float mag2Start = posX - msg2Len / 2;
                    // Labels of models whose reward flag is true are drawn in red at full opacity;
                    // the next two lines restore the default grey for msg2 and later models.
                    textPaint.setColor(Boolean.TRUE.equals(stepModel.getRewardOnFlag()) ? 0xFFFE415F : 0xFF444B54);
                    textPaint.setAlpha(Boolean.TRUE.equals(stepModel.getRewardOnFlag()) ? 255 : 102);
                    canvas.drawText(stepModel.getMsg1Text() == null ? "" : stepModel.getMsg1Text(), msg1Start, drawRect.top + textPaint.getTextSize() - 2 * dp, textPaint);
                    textPaint.setColor(0xFF444B54);
                    textPaint.setAlpha(102);
                    canvas.drawText(stepModel.getMsg2Text() == null ? "" : stepModel.getMsg2Text(), mag2Start, drawRect.bottom - 1 * dp, textPaint);
                    // A white 10dp tick across the track, centered on the line.
                    canvas.drawLine(posX, centerY, posX, centerY1, paint);
                    if (i == pointNum) {
                        break;
                    }
                    i++;
                }
            }
        }
    }

    private final void drawBmp(Canvas canvas) {
        float x = drawRect.left + drawRect.width() * this.covertProgress(currentPercent);
        float centerY = drawRect.centerY();
        // A 28dp square centered on the fill's end.
        bmpRect.set(x - 14 * dp, centerY - 14 * dp, x + 14 * dp, centerY + 14 * dp);
        canvas.drawBitmap(indexBmp, null, bmpRect, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect.set(0f, 0f, getWidth(), getHeight());
        drawBackgroundLine(canvas);
        drawProgressLine(canvas);
        drawText(canvas);
        drawBmp(canvas);
        // Runs after drawing, so the updated currentPercent is shown on the next frame.
        evolution();
    }

    private final void evolution() {
        if (isAnimRunning) {
            float offset = targetPercent - currentPercent;
            // Example: from 0 to a target of 0.5 takes about 25 frames; it stops within 0.02 of
            // the target without snapping to it exactly.
            if (Math.abs(offset) >= durPercent) {
                currentPercent = currentPercent + (offset > 0 ? durPercent : -durPercent);
                if (currentPercent > 1.15f) {
                    currentPercent = 1.15f;
                }
                if (currentPercent < 0) {
                    currentPercent = 0f;
                }
            } else {
                isAnimRunning = false;
            }
            // Also called on the frame that stops the animation, which gives one final redraw
            // before frames stop being requested.
            invalidate();
        }
    }

    // eases the progress: maps 0..1 onto 0..1, moving faster at the start
    private final float covertProgress(float percent) {
        // Examples: 0.5 gives 0.625, 1 gives 1 and 1.15 gives about 1.064.
        return 0.5f * (percent * (3 - percent));
    }

    /**
     * Value holder for one tick: step position, reward, highlight flag, and the label texts above
     * (msg1) and below (msg2) the track.
     */
    public static final class StepModel {
        public int step;
        public Integer reward;
        public Boolean rewardOn;
        public String msg1;
        public String msg2;

        public StepModel(int step, Integer reward, Boolean rewardOn, String msg1, String msg2) {
            this.step = step;
            this.reward = reward;
            this.rewardOn = rewardOn;
            this.msg1 = msg1;
            this.msg2 = msg2;
        }

        public final void setStep(int step) {
            this.step = step;
        }

        public final void setMsg2(String msg2) {
            this.msg2 = msg2;
        }

        public final String getMsg1Text() {
            return msg1;
        }

        public final String getMsg2Text() {
            return msg2;
        }

        public final Integer getRewardValue() {
            return reward;
        }

        public final Boolean getRewardOnFlag() {
            return rewardOn;
        }

        public final int getStepNumber() {
            return step;
        }

        public final void setReward(Integer reward) {
            this.reward = reward;
        }

        public final void setRewardOn(Boolean rewardOn) {
            this.rewardOn = rewardOn;
        }

        public final void setMsg1(String msg1) {
            this.msg1 = msg1;
        }

        /**
         * The componentN methods return the same fields as the getters, in constructor order.
         */
        public final int component1() {
            return step;
        }

        /**
         * Builds the new model only from the arguments; no field of this model is read.
         */
        public final StepModel copy(int step, Integer reward, Boolean rewardOn, String msg1, String msg2) {
            return new StepModel(step, reward, rewardOn, msg1, msg2);
        }

        public final Integer component2() {
            return reward;
        }

        public final Boolean component3() {
            return rewardOn;
        }

        public final String component4() {
            return msg1;
        }

        public final String component5() {
            return msg2;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof StepModel) {
                    StepModel other = (StepModel) o;
                    if (step == other.step && Objects.equals(reward, other.reward) && Objects.equals(rewardOn, other.rewardOn)
                            && Objects.equals(msg1, other.msg1) && Objects.equals(msg2, other.msg2)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the fields with multiplier 31 in the same order as equals, so equal models
            // hash alike.
            int result = step * 31;
            result = (result + (reward != null ? reward.hashCode() : 0)) * 31;
            result = (result + (rewardOn != null ? rewardOn.hashCode() : 0)) * 31;
            result = (result + (msg1 != null ? msg1.hashCode() : 0)) * 31;
            return result + (msg2 != null ? msg2.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "StepModel(step=" + step + ", reward=" + reward + ", rewardOn=" + rewardOn + ", msg1=" + msg1 + ", msg2=" + msg2 + ")";
        }
    }

    /**
     * Created on first use by findCachedViewById.
     */
    public HashMap<Integer, View> viewCache;

    public View findCachedViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View cacheView = viewCache.get(resId);
        // A lookup that returns null is stored as null, so the next call looks it up again.
        if (cacheView == null) {
            cacheView = findViewById(resId);
            viewCache.put(resId, cacheView);
        }
        return cacheView;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

}
