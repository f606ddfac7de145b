package searchbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows one SearchItem in the rolling search bar: its first word, then its second word when it
 * has one.
 */
public class SearchItemView extends TextView {

    public SearchItem data;

    public SearchItemView(Context context) {
        this(context, null);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setData(SearchItem item) {
        this.data = item;
        if (item == null) {
            setText(null);
        } else if (TextUtils.isEmpty(item.secondWord)) {
            setText(item.firstWord);
        } else {
            setText(item.firstWord + " | " + item.secondWord);
        }
    }

    public SearchItem getData() {
        return data;
    }
}
