package tv.yixia.bb.readerkit.mvp.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The search hit marks of one result: book_name and description with the matched words wrapped
 * in <<<...>>>. The coloured texts made from them are kept per field in spannable.
 */
public class HighlightBean {

    public String book_name;
    public String description;
    public transient Map<String, CharSequence> spannable;

    public String getBook_name() {
        return book_name;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, CharSequence> getSpannable() {
        if (spannable == null) {
            spannable = new HashMap<>();
        }
        return spannable;
    }
}
