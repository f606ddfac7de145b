/*
 * Wraps one mutable weather code integer, with zero named NO_CODE.
 */
package app.weather;

public class WeatherCodeHolder {
    public static final int NO_CODE = 0;
    public int code;

    public WeatherCodeHolder(int code) {
        this.code = code;
    }
}
