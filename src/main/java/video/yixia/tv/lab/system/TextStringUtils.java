package video.yixia.tv.lab.system;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Laying text out in lines. */
public final class TextStringUtils {

    private TextStringUtils() {
    }

    /**
     * Breaks {@code text} into the lines it takes when drawn with {@code paint} in {@code maxWidth}
     * pixels; line breaks in the text start a new line. Each line holds at least one character.
     */
    public static List<String> splitWordsIntoStringsThatFit(String text, float maxWidth, Paint paint) {
        List<String> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        for (String paragraph : text.split("\n", -1)) {
            if (paragraph.isEmpty()) {
                lines.add(paragraph);
                continue;
            }
            int start = 0;
            while (start < paragraph.length()) {
                int count = paint.breakText(paragraph, start, paragraph.length(), true, maxWidth, null);
                if (count <= 0) {
                    count = 1;
                }
                lines.add(paragraph.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}
