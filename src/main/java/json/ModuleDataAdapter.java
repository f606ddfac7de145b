package json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import tv.yixia.bbgame.model.ModuleData;

/**
 * Reads one index-page module: its "type", and its "data" kept as JSON text (an array or an
 * object), which the page parses later into the model of that type.
 */
public class ModuleDataAdapter implements JsonDeserializer<ModuleData> {

    @Override
    public ModuleData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        ModuleData module = new ModuleData();
        JsonElement type = object.get("type");
        module.setType(type == null || type.isJsonNull() ? "" : type.getAsString());
        JsonElement data = object.get("data");
        module.setData(data == null || data.isJsonNull() ? null : data.toString());
        return module;
    }
}
