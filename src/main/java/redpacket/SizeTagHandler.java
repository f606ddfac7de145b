/*
 * Html.TagHandler that gives the text between <size> and </size> an absolute size of sizeDp,
 * converted to pixels with the app context.
 */
package redpacket;

import app.AppContext;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import video.yixia.tv.lab.system.UIUtils;

/**
 * simple html tag, 字体大小处理
 */
public class SizeTagHandler implements Html.TagHandler {
    /**
     * size 标签内文字的起止位置
     */
    public int startIndex = 0;
    public int endIndex = 0;
    public int sizeDp = 0;//单位是dp

    public SizeTagHandler(int sp) {
        sizeDp = sp;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tag names match case-insensitively; the opening tag records the start and the closing
        // tag spans to the current end, so an inner opening tag replaces the outer start.
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                startIndex = output.length();
            } else {
                endIndex = output.length();

                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(UIUtils.dipToPx(AppContext.getContext(), sizeDp));
                output.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
    }
}
