// Stand-in for the TDialog library's BindViewHolder (obfuscated as s4.b_2): the dialog's view,
// with a setter for a TextView's text by id.
package s4;

import android.view.View;
import android.widget.TextView;

public class b_2 {

    public final View view;

    public b_2(View view) {
        this.view = view;
    }

    public b_2 a(int viewId, CharSequence text) {
        View target = view.findViewById(viewId);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
        return this;
    }
}
