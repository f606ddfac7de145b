/*
 * Holds the settings used to start or reset step counting (base step, sensor sensitivity, step
 * target, calibration steps and step length) and carries them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order
 * (long, int, int, int, float), because a Parcel is read back strictly in sequence.
 */
package com.bravitro.good.step.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InitStepCfg implements Parcelable {
    /**
     * When the detector clears its count it sets offset = counter - baseStep, so the count starts
     * at baseStep instead of zero. For example, with counter 5000 and baseStep 200 the offset is
     * 4800, and the first reading shows 200.
     */
    public long baseStep = 0;  //重置步数使用的基数步
    public int sensitivity = 10; //传感器灵敏度
    public int stepTarget = 1300;
    public int calibrationSteps = 100; //校准步数
    public float stepLength = 18.6f; //步长

    public InitStepCfg(){

    }

    public void setBaseStep(final long resetStep){
        this.baseStep = resetStep;
    }

    public void setStepTarget(final int target){
        this.stepTarget = target;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public int getCalibrationSteps() {
        return calibrationSteps;
    }

    public long getBaseStep() {
        return baseStep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the contract for the Parcel constructor below, and reordering one
        // side alone would silently swap values between fields.
        dest.writeLong(baseStep);
        dest.writeInt(sensitivity);
        dest.writeInt(stepTarget);
        dest.writeInt(calibrationSteps);
        dest.writeFloat(stepLength);
    }

    /**
     * The Android Parcelable mechanism needs this static CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<InitStepCfg> CREATOR = new Creator<InitStepCfg>() {
        @Override
        public InitStepCfg createFromParcel(Parcel in) {
            return new InitStepCfg(in);
        }

        @Override
        public InitStepCfg[] newArray(int size) {
            return new InitStepCfg[size];
        }
    };

    public int getSensitivity() {
        return sensitivity;
    }

    public float getStepLength() {
        return stepLength;
    }

    public void setCalibrationSteps(int calibrationSteps) {
        this.calibrationSteps = calibrationSteps;
    }

    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public InitStepCfg(Parcel in) {
        // This reads the values back in the exact order writeToParcel wrote them.
        baseStep = in.readLong();
        sensitivity = in.readInt();
        stepTarget = in.readInt();
        calibrationSteps = in.readInt();
        stepLength = in.readFloat();
    }
}
