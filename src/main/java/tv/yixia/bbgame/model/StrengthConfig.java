/*
 * Holds the strength limit, plus a balance and unit that arrive as strings and are turned into
 * ints on read.
 */
package tv.yixia.bbgame.model;

public class StrengthConfig {

    public int max;

    public String balance;

    public String unit;

    /**
     * Parses the stored text on each call: null or non-numeric text such as "12a" yields 0, while
     * "12" yields 12.
     */
    public int getBalance() {
        try {
            return Integer.parseInt(balance);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public int getMax() {
        return max;
    }

    /**
     * Parses like getBalance and returns 0 on failure, but also prints the stack trace.
     */
    public int getUnit() {
        try {
            return Integer.parseInt(unit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
