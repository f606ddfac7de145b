/*
 * Wraps an inflated EditText with an error label, a password show/hide icon and a thin bottom line
 * that this layout draws itself. The label's visibility, the icon and the colour of the shared
 * linePaint change together. setError shows and shakes the label, vibrates, hides the icon and
 * paints the line with errorColor. Typing or hideError reverses this. Construction inflates the
 * views and registers the TextWatcher, then reads XML attributes for hint, input type, length
 * limit, text size and whether the line is drawn. passwordVisible survives state save and restore
 * through PwdSavedState.
 */
package com.pelteno.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import video.yixia.tv.lab.utils.StringUtils;

///text，email，password,number,phone
public class ErrorTipEdittext extends RelativeLayout implements View.OnClickListener {
    /**
     * Values of the inputType attribute matched in setDefaultInputType; any other value leaves the
     * inflated input type unchanged.
     */
    public static final String TEXT_TYPE = "text";
    public static final String EMAIL_TYPE = "email";
    public static final String PASSWORD_TYPE = "password";
    public static final String NUMBER_TYPE = "number";
    public static final String PHONE_TYPE = "phone";

    public EditText editText;
    public TextView errorTip;
    public ImageView passwordToggle;
    /**
     * Read from the showPasswordTransform attribute; while false, the icon visibility and
     * transformation helpers do nothing.
     */
    public boolean passwordTransform;
    /**
     * Whether password text is shown in plain form; mirrored in the icon's selected state.
     */
    public boolean passwordVisible;
    /**
     * No delay, then 100 ms of vibration; passed with repeat index -1 so it plays once.
     */
    public long[] vibratePattern = new long[]{0L, 100};
    public TextChangeListener textListener;
    public TextWatcher textWatcher;
    /**
     * edittext底部线条的paint
     */
    public Paint linePaint;
    /**
     * 线条粗细
     */
    public int lineHeight;
    /**
     * 正常状态颜色，错误状态颜色
     */
    public int normalColor;
    public int errorColor;

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.error_tip_edittext_layout, this, true);
        editText = view.findViewById(R.id.edit_content);
        // A view with no id is not saved or restored by the framework, so only passwordVisible is
        // carried over through PwdSavedState, and several of these widgets in one hierarchy do not
        // share a child id.
        editText.setId(View.NO_ID);
        errorTip = view.findViewById(R.id.error_tip_tv);
        passwordToggle = view.findViewById(R.id.edit_password_transform_iv);
        passwordToggle.setOnClickListener(this);
        // Skin mode is read once here, so a later mode switch does not change normalColor.
        boolean defaultModel = SkinChangeHelper.getInstance().isDefaultMode();
        //设置正常颜色
        normalColor = ContextCompat.getColor(getContext(), defaultModel ? R.color.theme_divider_color_EDEDED_dmodel : R.color.theme_divider_color_EDEDED_night);
        //设置错误高亮
        errorColor = ContextCompat.getColor(getContext(), R.color.edit_error_tip_bottom_line_error_color);

        //用于绘制当前内容线条粗细
        lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.margin_0_5);
        // One paint is shared by every line draw; only its colour is switched between normal and
        // error states.
        linePaint = new Paint();
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setStyle(Paint.Style.FILL);
        //设置常规未点击状态的颜色
        linePaint.setColor(normalColor);

        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the field becomes empty, visibility resets to hidden and the icon is
                    // removed, so the next typing starts masked.
                    if (passwordTransform) {
                        if (s.length() > 0) {
                            setPasswordIconVisibility(true);
                        } else {
                            passwordVisible = false;
                            passwordToggle.setSelected(passwordVisible);
                            setPasswordIconTransformType(passwordVisible);
                            setPasswordIconVisibility(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        textListener.onTextChanged2(s.toString());
                    }

                    // Any edit after an error clears the error state: label hidden, icon restored
                    // and line back to normal colour.
                    if (errorTip.getVisibility() != View.GONE) {
                        errorTip.setVisibility(View.GONE);
                        setPasswordIconVisibility(true);
                        linePaint.setColor(normalColor);
                        invalidate();
                    }
                }
            };
        }
        editText.addTextChangedListener(textWatcher);
        invalidate();
    }

    public ErrorTipEdittext(Context context) {
        this(context, null);
    }

    public ErrorTipEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorTipEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs (from the one-argument constructor), every lookup below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ErrorTipEdittext);
        String hint = typedArray.getString(R.styleable.ErrorTipEdittext_hintContent);
        editText.setHint(hint);
        String type = typedArray.getString(R.styleable.ErrorTipEdittext_inputType);
        // Null when the attribute is absent, which matches none of the types and keeps the
        // layout's input type.
        setDefaultInputType(type);
        //取值，是否需要edittext的背景色
        boolean useEditBg = typedArray.getBoolean(R.styleable.ErrorTipEdittext_showEditBg, false);
        setInputBg(useEditBg);

        //取值，是否需要绘制底线.true代表绘制底线
        boolean showBottomLine = typedArray.getBoolean(R.styleable.ErrorTipEdittext_showBottomLine, true);
        // A ViewGroup skips onDraw unless this flag is cleared, so passing true here is what lets
        // the bottom line be drawn.
        setWillNotDraw(!showBottomLine);

        passwordTransform = typedArray.getBoolean(R.styleable.ErrorTipEdittext_showPasswordTransform, false);

        // The default -1 leaves the filters untouched; 0 or more replaces them with one length
        // limit, so 0 blocks all input.
        int maxLength = typedArray.getInt(R.styleable.ErrorTipEdittext_maxLength, -1);
        if (maxLength >= 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        //文字的字号，默认为17.如果其中有任何单位，手动解析成px送给ＥditText
        int textSize = typedArray.getDimensionPixelSize(R.styleable.ErrorTipEdittext_textSize, -1);
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        typedArray.recycle();
    }


    public void setDefaultInputType(String type) {
        if (TEXT_TYPE.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (EMAIL_TYPE.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (PASSWORD_TYPE.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Password type also masks the text, matching passwordVisible starting as false.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (NUMBER_TYPE.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (PHONE_TYPE.equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {//绘制子view
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //根据状态和错误状态绘制底线;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int bottom = getPaddingBottom();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        canvas.drawLine(left, height - bottom - lineHeight, width - right, height - bottom - lineHeight, linePaint);
    }

    /**
     * Acts only when the label is VISIBLE, whereas typing clears it whenever it is not GONE; it
     * also moves focus to the field.
     */
    public void hideError() {
        //隐藏错误提示
        if (errorTip.getVisibility() == View.VISIBLE) {
            errorTip.setVisibility(View.GONE);
            setPasswordIconVisibility(true);
            editText.requestFocus();
            //改动底线颜色并更新
            linePaint.setColor(normalColor);
            invalidate();
        }
    }

    /**
     * Each call vibrates and replays the shake, even when the error is already showing.
     */
    public void setError(String errorTips) {
        //添加震动
        vibrate2();

        //显示错误提示
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorTips);
        Animation TranslateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        errorTip.startAnimation(TranslateAnimation);

        //隐藏密码可见icon
        setPasswordIconVisibility(false);

        //改动底线高亮颜色并更新
        linePaint.setColor(errorColor);
        invalidate();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(String text) {
        // Setting text triggers the watcher, so an error currently shown is cleared by this call.
        editText.setText(text);
        // Puts the cursor at the end of the new text, with the length taken from maskNull(text).
        editText.setSelection(StringUtils.maskNull(text).length());
    }

    public void setTextChangeListener(TextChangeListener listener) {
        textListener = listener;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clearEditFocus() {
        editText.clearFocus();
    }

    /**
     * 清空Listener
     */
    public void clearListeners() {
        // Once the watcher is removed, typing no longer clears errors or updates the icon, and
        // nothing here adds it back.
        textListener = null;
        if (textWatcher != null && editText != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    public void focusEdit() {
        editText.requestFocus();
    }


    public void vibrate2() {

        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibratePattern, -1);
    }

    private void setInputBg(boolean use) {
        if (!use) {
            // Only removes the background; true keeps whatever background the layout gives the
            // EditText.
            editText.setBackground(null);
        }
    }

    @Override
    public void onClick(View v) {
        togglePasswordVisibility();
    }

    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        passwordToggle.setSelected(passwordVisible);
        setPasswordIconTransformType(passwordVisible);
    }

    /**
     * Changing the transformation method moves the cursor, so it is put back at the end of the
     * text.
     */
    private void setPasswordIconTransformType(boolean transform) {
        if (passwordTransform) {
            if (transform) {
                // 设置EditText文本为可见的
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 设置EditText文本为隐藏的
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            editText.setSelection(getText().length());
        }
    }

    private void setPasswordIconVisibility(boolean show) {
        if (passwordTransform) {
            passwordToggle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public interface TextChangeListener {
        void onTextChanged2(String s);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        // Only passwordVisible is added on top of the parent's state.
        return new PwdSavedState(superState, passwordVisible);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The cast needs the state produced by onSaveInstanceState above; any other Parcelable
        // throws ClassCastException.
        PwdSavedState pwdSavedState = (PwdSavedState) state;
        super.onRestoreInstanceState(pwdSavedState.getSuperState());

        passwordVisible = pwdSavedState.getPasswordVisible();
        passwordToggle.setSelected(passwordVisible);

        // Reapplies masking so the restored text matches the icon's selected state.
        setPasswordIconTransformType(passwordVisible);
    }

    /**
     * Stores passwordVisible as one byte after the parent state; the Parcel constructor must read
     * in the same order writeToParcel writes.
     */
    public static class PwdSavedState extends BaseSavedState {
        public final boolean passwordVisible;

        public boolean getPasswordVisible() {
            return passwordVisible;
        }

        public PwdSavedState(Parcelable superState, boolean passwordVisible) {

            super(superState);
            this.passwordVisible = passwordVisible;
        }

        public PwdSavedState(Parcel in) {

            super(in);
            this.passwordVisible = (in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            super.writeToParcel(dest, flags);
            dest.writeByte((byte) (passwordVisible ? 1 : 0));
        }

        /**
         * Used by the framework to rebuild the saved state from a Parcel.
         */
        public static final Parcelable.Creator<PwdSavedState> CREATOR = new Parcelable.Creator<PwdSavedState>() {
            @Override
            public PwdSavedState createFromParcel(Parcel in) {
                return new PwdSavedState(in);
            }

            @Override
            public PwdSavedState[] newArray(int size) {
                return new PwdSavedState[size];
            }
        };
    }
}
