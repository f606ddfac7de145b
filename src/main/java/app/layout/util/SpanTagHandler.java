/*
 * Html.TagHandler that turns one custom tag, matched without regard to case, into color and size
 * spans. An opening tag clears the attribute map, fills it by reflection from the parser and
 * records the output length as start. The closing tag reads attributes again, takes the output
 * length as end and applies spans over that range. startIndex and the map are single fields, so an
 * inner tag of the same name replaces the outer one's values.
 */
package app.layout.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler {

    public String tagName;
    public int startIndex = 0;
    public int endIndex = 0;
    public final HashMap<String, String> attributes = new HashMap<>();

    public SpanTagHandler(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Applies the color and size spans taken from the tag's attributes.
     *
     * @param tag Tag name (no brackets)
     */
    public void applySpans(String tag, Editable output, XMLReader xmlReader) {
        this.endIndex = output.length();
        String color = this.attributes.get("color");
        String sizeStr = this.attributes.get("size");
        String size = null;
        if (sizeStr != null) {
            // A value such as 14px is cut at px, giving 14, which AbsoluteSizeSpan(int) takes as
            // pixels; a value without px is used whole.
            String[] splitArr = sizeStr.split("px");
            size = splitArr[0];
        }
        // An unparsable color or size throws out of handleTag, since only readAttributes catches
        // exceptions.
        if (!TextUtils.isEmpty(color)) {
            output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), this.startIndex, this.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(size)) {
            output.setSpan(new AbsoluteSizeSpan(Integer.parseInt(size)), this.startIndex, this.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void recordStart(String tag, Editable output, XMLReader xmlReader) {
        this.startIndex = output.length();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(this.tagName)) {
            if (opening) {
                this.attributes.clear();
            }
            this.readAttributes(xmlReader);
            if (opening) {
                this.recordStart(tag, output, xmlReader);
            } else {
                this.applySpans(tag, output, xmlReader);
            }

        }
    }

    // Reads the attributes of the element being parsed from the parser's internal fields
    private void readAttributes(XMLReader xmlReader) {
        // Any failure is ignored. The map is cleared when a tag opens, so values read for that
        // tag stay until its closing tag is handled.
        try {
            // Walks the parser's private fields theNewElement, theAtts, data and length; a missing
            // field or changed type ends in the empty catch and leaves the map as it was.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; ++i) {
                // Attribute i takes its name from slot i*5+1 and its value from slot i*5+4 of the
                // flat array; a repeated name keeps the last value.
                this.attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
        }

    }
}
