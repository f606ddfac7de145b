package com.pelteno.recyclerview.weather;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.weather.WeatherManager;
import app.weather.WeatherResponse;

/**
 * The strip the pull-down header (RefreshWeatherHeader) reveals: today's weather (its icon, the city
 * and the weather text) when WeatherManager holds a cached report, else today's calendar line (the
 * date and the day of the week). isWeather tells which one it shows, so the header can say
 * "下拉查看今日天气" or "下拉查看今日日历".
 */
public class WeatherView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private boolean weather;

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Reads the cached weather again and shows it, or today's date when there is none. */
    public void updateContent() {
        WeatherManager manager = WeatherManager.getInstance(getContext());
        WeatherResponse response = manager.getCachedWeather();
        String weatherText = response != null && response.getNow() != null ? response.getNow().getWeatherText() : null;
        weather = !TextUtils.isEmpty(weatherText);
        if (weather) {
            String city = response.getData() != null ? response.getData().getCity() : null;
            iconView.setImageResource(manager.getWeatherIconRes(weatherText));
            iconView.setVisibility(VISIBLE);
            textView.setText(TextUtils.isEmpty(city) ? weatherText : city + " " + weatherText);
        } else {
            iconView.setVisibility(GONE);
            textView.setText(new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date()));
        }
    }

    public boolean isWeather() {
        return weather;
    }

    /** The header went back up: the next pull shows what is cached by then. */
    public void onHeaderHidden() {
        updateContent();
    }
}
