/*
 * Callback for a change in a SparkButton's checked state, passing its image view.
 */
package app.spark;

import android.widget.ImageView;

import com.pelteno.sparkbutton.SparkButton;

public interface SparkStateListener {
    void onCheckedChanged(SparkButton sparkButton, ImageView img, boolean isChecked);
}
