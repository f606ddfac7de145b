/*
 * Runs a repeating ripple effect on a view when the remote setting kg_breathing_light_show is 1.
 * The constructor sizes the ripple area as a fraction of the view's measured size and builds the
 * drawable; start and stop then run or halt it, and updateSize resizes it after layout changes.
 */
package ui.ripple;

import android.view.View;

import com.pelteno.ripple.RippleCompatDrawable;
import com.pelteno.ripple.RippleUtil;

import app.prefs3.ConfigManager;

import ui.ripple.config.RippleConfig;
import ui.ripple.config.RippleFactory;

/**
 * 分享的呼吸灯效果
 */
public class BreathingLightEffect {

    /**
     * Android ARGB color; the 0x80 alpha byte makes it about half transparent.
     */
    private static final int DEFAULT_RIPPLE_COLOR = 0x80FD415F;
    /**
     * In dp; createConfig converts it to pixels with dpToPx.
     */
    private static final int DEFAULT_RIPPLE_RADIUS = 35;

    public View view;
    public RippleConfig config;
    public float widthRatio; // 宽占控件宽比例
    public float heightRatio; // 高占控件高比例
    public RippleCompatDrawable ripple;
    public boolean enabled;

    /**
     * view，用于获取大小，绘制呼吸灯的区域大小按比例计算
     * 
     * @param view
     */
    public BreathingLightEffect(View view, float widthRatio, float heightRatio) {
        // When the setting is not 1 the constructor returns here, leaving view, config and ripple
        // null, so start, stop and updateSize do nothing.
        enabled = ConfigManager.getInstance().getInt("kg_breathing_light_show", 0) == 1;
        if (!enabled) {
            return;
        }

        this.view = view;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        // view must already be set here, or createConfig would size the ripple as 0.
        config = createConfig(widthRatio, heightRatio);
        ripple = RippleFactory.create(this.view, config);
        // Measured sizes are 0 until the view has been measured; updateSize can correct the size
        // later.
        ripple.setMeasuredSize(this.view.getMeasuredWidth(), this.view.getMeasuredHeight());
    }

    /*
     * 开始波纹动画
     */
    public void start() {
        if (!enabled) {
            return;
        }

        if (ripple != null) {
            ripple.startRipple();
        }
    }

    /**
     * 关闭波纹动画
     */
    public void stop() {
        if (!enabled) {
            return;
        }

        if (ripple != null) {
            ripple.stopRipple();
        }
    }

    /**
     * Builds the config only the first time; later calls return that same object and ignore new
     * ratios. Example: ratio 0.8 on a 250 px wide view gives a width of 200.
     */
    public RippleConfig createConfig(float widthRatio, float heightRatio) {
        if (config == null) {
            config = new RippleConfig();
            config.setWidth(view != null ? widthRatio * view.getMeasuredWidth() : 0);
            config.setHeight(view != null ? heightRatio * view.getMeasuredHeight() : 0);
            config.setRadius(RippleUtil.dpToPx(DEFAULT_RIPPLE_RADIUS));
            config.setStyle(1);
            config.setClickable(false);
            config.setColor(DEFAULT_RIPPLE_COLOR);
            config.setRepeatable(true);
            config.setRepeatCount(3); // 动画执行次数
            config.setDuration(1500); // 执行效果时间
            config.setLooping(false);
        }
        return config;
    }

    /**
     * 更新宽高，适应控件宽高变化的情况
     * 
     * @param widthRatio
     * @param heightRatio
     */
    public void updateSize(float widthRatio, float heightRatio) {
        // Writes the drawable's fields directly; config and the stored ratio fields keep their old
        // values.
        if (ripple != null && view != null) {
            ripple.rippleWidth = widthRatio * view.getMeasuredWidth();
            ripple.rippleHeight = heightRatio * view.getMeasuredHeight();
        }
    }
}
