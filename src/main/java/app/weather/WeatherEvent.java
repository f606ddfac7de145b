/*
 * Event carrying a context, action type and status; WeatherManager posts one through EventBus
 * after parsing new weather data.
 */
package app.weather;

import android.content.Context;

public class WeatherEvent {
    public static final int ACTION_LOAD = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_CLEAR = 3;

    public Context context;
    public int type;
    public int status;

    public WeatherEvent(Context context, int type, int status) {
        this.context = context;
        this.type = type;
        this.status = status;
    }
}
