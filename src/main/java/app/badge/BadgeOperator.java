/*
 * Declares chainable badge setters for text, visibility, colors, border, count, size and offset,
 * each returning a BadgeViewHelper so calls can be strung together.
 */
package app.badge;

public interface BadgeOperator {
    BadgeViewHelper setText(String text);
    BadgeViewHelper setVisible(boolean visible);
    BadgeViewHelper setBackgroundColor(int color);
    BadgeViewHelper setBorderColor(int color);
    BadgeViewHelper setBorderWidth(int width);
    BadgeViewHelper setCount(int count);
    BadgeViewHelper setBaseSize(int baseSize);
    BadgeViewHelper setTextColor(int textColor);
    BadgeViewHelper setOffset(int offset);
}
