/*
 * Shows or hides the soft keyboard through InputMethodManager, optionally after a delay, and turns
 * a count into short badge text.
 */
package app.util5;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

public class InputUtils {
    /*
     * 切换输入法
     */
    public static void toggleKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard: it is shown when hidden and hidden when shown. HIDE_NOT_ALWAYS
        // leaves it up if it was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*
    隐藏输入法
    */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() ) {
            // Hiding needs the view's window token, so the view must be attached to a window for
            // this to take effect.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardDelayed(View v, long delayed) {
        // Posting through the view runs hideKeyboard on the UI thread after the given number of
        // milliseconds.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(v);
            }
        }, delayed);
    }

    /**
     * With showMax99 set, any count of 100 or more becomes 99+ (150 gives 99+, 99 gives 99).
     * Otherwise counts below 10000 print as they are. Larger counts are divided by 10000, or by
     * 100000000 from that value up, keeping at most one decimal digit.
     */
    public static StringBuffer formatBadgeCount(int count, boolean showMax99) {
        StringBuffer sb = new StringBuffer();
        // 较大的数字按单位换算后显示
        String unitSuffix = "";
        BigDecimal maxNum  = new BigDecimal("100");
        BigDecimal tenThousandNum  = new BigDecimal("10000");
        BigDecimal upperUnitNum  = new BigDecimal("100000000");
        BigDecimal unit  = new BigDecimal(count);

        if(showMax99){
            if (unit.compareTo(maxNum) == 0 || unit.compareTo(maxNum) == 1) {
                sb.append("99+");
            }else {
                sb.append(count);
            }
        }else{
            String s = "";
            if (unit.compareTo(tenThousandNum) == -1) {
                s = unit.toString();
                unitSuffix = "";
            }else if (unit.compareTo(tenThousandNum) == 0 && unit.compareTo(tenThousandNum) == 1 || unit.compareTo(upperUnitNum) == -1) {
                unit = unit.divide(tenThousandNum);
                s = unit.toString();
                unitSuffix = "";
            }else if (unit.compareTo(upperUnitNum) == 0 || unit.compareTo(upperUnitNum) == 1) {
                unit = unit.divide(upperUnitNum);
                s = unit.toString();
                unitSuffix = "";
            }
            if (!"".equals(s)) {
                int pointIndex = s.indexOf(".");
                if (pointIndex == -1) {
                    sb.append(s);
                    sb.append(unitSuffix);
                } else {
                    // The first decimal digit is cut off, not rounded, and dropped when it is 0.
                    // 12345 gives 1.2345 and prints 1.2; 19999 prints 1.9; 10500 gives 1.05 and
                    // prints 1.
                    if (!s.substring(pointIndex + 1, pointIndex + 2).equals("0")) {
                        sb.append(s.substring(0, pointIndex + 2));
                        sb.append(unitSuffix);
                    } else {
                        sb.append(s.substring(0, pointIndex));
                        sb.append(unitSuffix);
                    }
                }

            }
            if (sb.length() == 0) {
                sb.append("0");
            }
        }
        return sb;
    }

}
