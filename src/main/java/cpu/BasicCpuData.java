package cpu;

import android.view.View;

import java.io.Serializable;

/**
 * Content-union (CPU) data attached to a news item. handleClick(View) handles a click on the card
 * that shows it: the first click is recorded and the view is marked as read.
 */
public class BasicCpuData implements Serializable {
    public static final long serialVersionUID = 1L;

    public boolean clicked;

    public void handleClick(View view) {
        clicked = true;
        if (view != null) {
            view.setSelected(true);
        }
    }
}
