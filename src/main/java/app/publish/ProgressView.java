/*
 * View contract receiving a single integer percentage for display.
 */
package app.publish;

import app.base.BaseView;

public interface ProgressView extends BaseView {
    void showPercent(int percent);
}
