/*
 * Builds a Gson set up for loosely typed server JSON, plus parse wrappers that return null instead
 * of throwing. Boolean, int and long values go through lenient adapters that accept numbers and
 * numeric strings; the int and long adapters also map JSON null or unparsable text to zero.
 * ApiResult and IMServerDataString are assembled by hand from fixed member names, and their
 * payload member is kept as raw JSON text for later parsing. parseList and parseServerData
 * describe generic target types with ParameterizedTypeImpl2, because Gson cannot see a type
 * argument from a Class alone. createGson builds a new instance on every call, and toJson3 uses a
 * plain Gson without any of these adapters.
 */
package app.util6;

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

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import json.ModuleDataAdapter;
import net.jalvovia.ApiResult;
import net.jalvovia.ParameterizedTypeImpl2;
import tv.yixia.bbgame.model.IMServerData;
import tv.yixia.bbgame.model.IMServerDataString;
import tv.yixia.bbgame.model.ModuleData;

/**
 * Json 解析工具
 */
public class GsonUtils2  {

    public static Gson createGson() {
        // Each adapter is registered for both the primitive and the boxed class, because Gson
        // matches int.class and Integer.class as separate types. The date pattern applies to Date
        // fields.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(boolean.class, booleanAdapter)
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(int.class, integerAdapter)
                .registerTypeAdapter(Integer.class, integerAdapter)
                .registerTypeAdapter(long.class, longAdapter)
                .registerTypeAdapter(Long.class, longAdapter)
                .registerTypeAdapter(ModuleData.class, new ModuleDataAdapter())
                .registerTypeAdapter(ApiResult.class, createApiResultDeserializer())
                .registerTypeAdapter(IMServerDataString.class, createImServerDataDeserializer())
                .create();
    }


    public static <T> T fromJson4(String json, Class<T> type) {
        try {
            // Any Throwable, including malformed JSON or a type mismatch, is printed and turned
            // into a null return.
            return createGson().fromJson(json, type);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
    public static final TypeAdapter<Boolean> booleanAdapter = new TypeAdapter<Boolean>() {
        @Override
        public Boolean read(JsonReader reader) throws IOException {
            // Numbers are true when nonzero, so 2 gives true. Strings "1" and "0" map directly,
            // and any other string goes through Boolean.parseBoolean, so "TRUE" gives true and
            // "yes" gives false. JSON null stays null, and objects or arrays throw.
            JsonToken peek = reader.peek();
            switch (peek) {
                case BOOLEAN:
                    return reader.nextBoolean();
                case NULL:
                    reader.nextNull();
                    return null;
                case STRING:
                    String st = reader.nextString();
                    if (TextUtils.equals("1", st)) {
                        return true;
                    } else if (TextUtils.equals("0", st)) {
                        return false;
                    }
                    return Boolean.parseBoolean(st);
                case NUMBER:
                    // nextInt accepts only integral values, so a number such as 1.5 throws
                    // NumberFormatException.
                    return reader.nextInt() != 0;
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
            }

        }

        @Override
        public void write(JsonWriter jsonWriter, Boolean aBoolean) throws IOException {
            if (aBoolean == null) {
                jsonWriter.nullValue();
            } else {
                jsonWriter.value(aBoolean);
            }
        }
    };
    public static final TypeAdapter<Integer> integerAdapter = new TypeAdapter<Integer>() {
        @Override
        public Integer read(JsonReader reader) throws IOException {
            // Unlike the boolean adapter, JSON null becomes 0. A string is parsed when possible:
            // "12" gives 12, while "12a" or "" falls back to 0.
            JsonToken peek = reader.peek();
            switch (peek) {
                case NULL:
                    reader.nextNull();
                    return 0;
                case NUMBER:
                    return reader.nextInt();
                case STRING:
                    String st = reader.nextString();
                    int result = 0;
                    try {
                        result = Integer.parseInt(st);
                    } catch (NumberFormatException e) {
                    }
                    return result;
            }
            return 0;
        }

        @Override
        public void write(JsonWriter jsonWriter, Integer integer) throws IOException {
            // Null is written as 0, which matches how read maps null back to 0.
            if (integer == null) {
                jsonWriter.value(0);
            } else {
                jsonWriter.value(integer);
            }
        }
    };


    public static final TypeAdapter<Long> longAdapter = new TypeAdapter<Long>() {
        @Override
        public Long read(JsonReader reader) throws IOException {
            // Same rules as integerAdapter, but with long range, so "9999999999" parses without
            // overflow.
            JsonToken peek = reader.peek();
            switch (peek) {
                case NULL:
                    reader.nextNull();
                    return 0L;
                case NUMBER:
                    return reader.nextLong();
                case STRING:
                    String st = reader.nextString();
                    long result = 0l;
                    try {
                        result = Long.parseLong(st);
                    } catch (NumberFormatException e) {
                    }
                    return result;
            }
            return 0L;
        }

        @Override
        public void write(JsonWriter jsonWriter, Long object) throws IOException {
            if (object == null) {
                jsonWriter.value(0);
            } else {
                jsonWriter.value(object);
            }
        }
    };

    /**
     * Create ImServerData deserializer,
     *
     * @return ImServerData deserializer
     */
    public static JsonDeserializer<IMServerDataString> createImServerDataDeserializer() {
        return new JsonDeserializer<IMServerDataString>() {

            @Override
            public IMServerDataString deserialize(
                    JsonElement json,
                    Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                // All four members must be present. A missing one makes get return null, and the
                // resulting exception is caught, so null is returned. appData keeps its JSON text
                // via toString: an object stays {"a":1}, and a JSON string keeps its quotes.
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    IMServerDataString imServerDataString = new IMServerDataString();
                    imServerDataString.setSummary(jsonObject.get("summary").getAsString());
                    imServerDataString.setType(jsonObject.get("type").getAsString());
                    imServerDataString.setAppData(jsonObject.get("appData").toString());
                    imServerDataString.setSendTime(jsonObject.get("sendTime").getAsLong());
                    return imServerDataString;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    /**
     * Create apiResult deserializer
     *
     * @return apiResult deserializer
     */
    public static JsonDeserializer<ApiResult> createApiResultDeserializer() {
        return new JsonDeserializer<ApiResult>() {

            @Override
            public ApiResult deserialize(
                    JsonElement json,
                    Type typeOfT,
                    JsonDeserializationContext context)
                    throws JsonParseException {
                // code is read as a string, so a numeric 0 becomes "0". data is kept as raw JSON
                // text. A missing member or a non-object input is caught and yields null rather
                // than a JsonParseException.
                try {
                    JsonObject jsonObject = json.getAsJsonObject();
                    ApiResult apiResult = new ApiResult();
                    apiResult.setCode(jsonObject.get("code").getAsString());
                    apiResult.setMsg(jsonObject.get("msg").getAsString());
                    apiResult.setData(jsonObject.get("data").toString());
                    apiResult.setTime(jsonObject.get("time").getAsLong());
                    return apiResult;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
    }

    public static String toJson3(Object data) {
        // A null input gives "{}" rather than "null". Output comes from a default Gson, so the
        // custom adapters and date pattern above do not apply.
        if (data == null) {
            return "{}";
        }
        return new Gson().toJson(data);
    }




    /**
     * Parse array json list.
     *
     * @param data       the data
     * @param clazzValue the class
     * @param <T>        the type
     * @return the list
     */
    public static <T> List<T> parseList(String data, Class<T> clazzValue) {

        try {
            // The parameterized type tells Gson to build each element as clazzValue. A bare
            // List.class would give map-backed elements instead.
            return createGson().fromJson(data, new ParameterizedTypeImpl2(List.class, new Class[]{clazzValue}));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static <T> IMServerData<T> parseServerData(Class<T> tClass, String data){
        // Null or empty data returns null without parsing.
        if(TextUtils.isEmpty(data)){
            return null;
        }
        // This describes IMServerData<tClass>, so the generic payload is built as tClass.
        ParameterizedTypeImpl2 serverData = new ParameterizedTypeImpl2(IMServerData.class, new Class[]{tClass});
        try {
            return createGson().fromJson(data, serverData);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


}
