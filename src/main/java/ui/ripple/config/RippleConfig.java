package ui.ripple.config;

/**
 * How a ripple looks and runs: the size of its area, its start radius, colour and style (1: a
 * filled circle, otherwise a ring), how long one wave takes and how often it repeats.
 */
public class RippleConfig {

    public float width;
    public float height;
    public float radius;
    public int style;
    public boolean clickable;
    public int color;
    public boolean repeatable;
    public int repeatCount;
    public int duration = 1000;
    public boolean looping;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
