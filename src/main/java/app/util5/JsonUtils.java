/*
 * Builds a Gson set up to read loosely typed server JSON, where booleans, ints and longs may
 * arrive as numbers, strings or null. Parse helpers wrap it, catch every error and return null
 * instead. createGson registers the three lenient adapters for both primitive and boxed types,
 * plus a custom HttpResult deserializer, and each parse call builds a fresh Gson with that setup.
 * The two serialising helpers use a plain Gson, so what they write does not pass through the
 * adapters' write methods.
 */
package app.util5;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import bb.net.HttpResult;
import tv.yixia.component.third.net.utils.ParameterizedTypeImpl;

public class JsonUtils {

    /**
     * Accepts true or false, any whole number (0 is false, anything else true), the strings "1"
     * and "0", and other strings through Boolean.parseBoolean, so "TRUE" is true and "yes" is
     * false. JSON null stays null, and arrays or objects throw.
     */
    public static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            Boolean result = false;
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    result = in.nextBoolean();
                    break;
                case NULL:
                    in.nextNull();
                    result = null;
                    break;
                case NUMBER:
                    // nextInt throws for numbers that are not whole ints, such as 1.5, so only
                    // integral values get through here.
                    result = in.nextInt() == 0 ? false : true;
                    break;
                case STRING:
                    String numStr = in.nextString();
                    if (TextUtils.equals("1",numStr)) {
                        result = true;
                    } else if (TextUtils.equals("0",numStr)) {
                        result = false;
                    } else
                        result = Boolean.parseBoolean(numStr);
                    break;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + token);
            }
            return result;
        }
    };

    /**
     * Unlike the boolean adapter, this one writes null as 0 and reads null as 0, so a boxed
     * Integer never comes back null through createGson.
     */
    public static final TypeAdapter<Integer> intAdapter = new TypeAdapter<Integer>() {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if (value == null) {
                out.value(0);
            } else {
                out.value(value);
            }
        }

        public Integer read(JsonReader in) throws IOException {
            JsonToken jsonToken = in.peek();
            switch (jsonToken) {
                case NUMBER:
                    return in.nextInt();
                case STRING:
                    String result = in.nextString();
                    try {
                        // Strings must be plain integers: "42" gives 42, while " 42", "4.2" or
                        // "abc" fall back to 0.
                        return Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                case NULL:
                    in.nextNull();
                    return 0;
            }
            return 0;
        }
    };

    /**
     * Follows the same rules as intAdapter but parses longs, so "9999999999" survives here but
     * would become 0 as an int.
     */
    public static final TypeAdapter<Long> longAdapter = new TypeAdapter<Long>() {
        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            if (value == null) {
                out.value(0);
            } else {
                out.value(value);
            }
        }

        public Long read(JsonReader in) throws IOException {
            JsonToken jsonToken = in.peek();
            switch (jsonToken) {
                case NUMBER:
                    return in.nextLong();
                case STRING:
                    String result = in.nextString();
                    try {
                        return Long.parseLong(result);
                    } catch (NumberFormatException e) {
                        return 0l;
                    }
                case NULL:
                    in.nextNull();
                    return 0l;
            }
            return 0l;
        }
    };

    /**
     * Both boolean.class and Boolean.class are registered, and likewise int and long, because Gson
     * looks adapters up by exact type. This way a field of either form gets the lenient reading.
     */
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gsonBuilder.registerTypeAdapter(boolean.class, booleanAdapter);
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanAdapter);
        gsonBuilder.registerTypeAdapter(int.class, intAdapter);
        gsonBuilder.registerTypeAdapter(Integer.class, intAdapter);
        gsonBuilder.registerTypeAdapter(long.class, longAdapter);
        gsonBuilder.registerTypeAdapter(Long.class, longAdapter);
        gsonBuilder.registerTypeAdapter(HttpResult.class, responseDeserializer());
        return gsonBuilder.create();
    }

    public static <T> Map<String, List<T>> parseMapOfLists(String json, Class<T> clz) {
        try {
            // Describes Map<String, List<clz>> so that Gson builds clz elements; without the full
            // type, erasure would leave it building generic maps.
            Type type = new ParameterizedTypeImpl(Map.class, new Type[]{String.class,
                    new ParameterizedTypeImpl(List.class, new Class[]{clz})});
            return createGson().fromJson(json, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static <T> Map<String, T> parseMap(String json, Class<T> clz) {
        try {
            Type type = new ParameterizedTypeImpl(Map.class,
                    new Type[]{String.class,clz});
            return createGson().fromJson(json, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> clz) {
        try {
            return createGson().fromJson(json, clz);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

    public static JsonDeserializer<HttpResult> responseDeserializer(){
       return new JsonDeserializer<HttpResult>() {
            @Override
            public HttpResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    JsonObject jo=json.getAsJsonObject();
                    HttpResult response=new HttpResult();
                    // code and msg are required. If either is missing, jo.get returns null, the
                    // exception that follows is caught, and the whole reply becomes null. A JSON
                    // element that is not an object fails the same way.
                    response.setCode(jo.get("code").getAsString());
                    // data is kept as its raw JSON text, so an object such as {"a":1} is stored as
                    // that string for later parsing.
                    response.setMsg(jo.get("msg").getAsString());
                    // A reply without data or time keeps its code and message.
                    response.setData(jo.has("data") ? jo.get("data").toString() : null);
                    if (jo.has("time")) response.setTime(jo.get("time").getAsLong());
                    return response;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                return null;
            }
        };
    }

    public static <T> List<T> parseList(String json, Class<T> clz) {
        try {
            Type type = new ParameterizedTypeImpl(List.class, new Class[]{clz});
            return createGson().fromJson(json, type);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String toJson2(Object object) {
        if (object == null) {
            // Null becomes an empty object rather than the text null.
            return "{}";
        }
        // Uses plain Gson, not createGson: default Gson leaves out null fields and ignores the
        // lenient adapters.
        return new Gson().toJson(object);
    }

    /** The list as a JSON array (empty for null); each element in Gson's form. */
    public static JSONArray toJsonArray(List<?> list) {
        if (list == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(new Gson().toJson(list));
        } catch (JSONException e) {
            // A parse failure also yields an empty array, so callers cannot tell it apart from an
            // empty list.
            return new JSONArray();
        }
    }
}
