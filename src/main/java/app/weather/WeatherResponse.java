package app.weather;

/**
 * 天气接口返回 (read with Gson by WeatherManager): where the weather is for (data) and the weather now.
 */
public class WeatherResponse {

    public Location data;
    public Now now;

    public Location getData() {
        return data;
    }

    public Now getNow() {
        return now;
    }

    /** The region the weather is for. */
    public static class Location {
        public long districtCode;
        public String city;
        public String cityCode;
        public String province;
        public String region;

        public long getDistrictCode() {
            return districtCode;
        }

        public String getCity() {
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getProvince() {
            return province;
        }

        public String getRegion() {
            return region;
        }
    }

    /** The weather now: its text, as "晴", "多云", "小雨". */
    public static class Now {
        public String weatherText;

        public String getWeatherText() {
            return weatherText;
        }
    }
}
