/*
 * Converts a flat JSON object of category id to category name into a list of interest items and
 * back. load reads that JSON from BoboConfig under "bobo.interest.config" and passes it through
 * parse. toJson rebuilds the id-to-name object with Gson, and summarize joins the names into a
 * short label.
 */
package app.user;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;

public class InterestConfig {
    public List<InterestItem> items;

    /**
     * Each key becomes an item id and its string value the name, with selected starting false;
     * {"1":"Sports"} yields one item ("1", "Sports", false). Malformed JSON is printed and null is
     * returned.
     */
    public static InterestConfig parse(String string) {
        try {
            JSONObject json = new JSONObject(string);
            InterestConfig config = new InterestConfig();
            List<InterestItem> items = new ArrayList<>();
            // The list is attached before the loop, so items added through getItems() end up in
            // the returned config.
            config.setItems(items);
            for (int i = 0; i < json.names().length(); i++) {
                String cateId = (String) json.names().get(i);
                String category = json.optString(cateId);
                boolean selected = false;
                config.getItems().add(new InterestItem(cateId, category, selected));
            }
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    synchronized public static void clearCache() {
        ConfigManager.getInstance().putString("kg_bobo_interest_selector_cache", "");
    }

    /**
     * Any exception is swallowed, so missing, malformed and empty configuration all give null;
     * only a config with at least one item is returned.
     */
    synchronized public static InterestConfig load() {
        try {
            String json = BoboConfig.getInstance().getString("bobo.interest.config", "");
            InterestConfig config = null;
            InterestConfig parse = parse(json);
            if (parse != null && !parse.getItems().isEmpty()) {
                config = parse;
            }
            return config;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Items that share an id collapse to the last name put into the map; any failure returns an
     * empty string.
     */
    public String toJson() {
        try {
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                map.put(items.get(i).getCategoryId(), items.get(i).getCategoryName());
            }
            return gson.toJson(map);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Names are joined with "、", the trailing separator is dropped, and a result longer than 14
     * characters is cut to 14 plus "…"; "Sports" and "Music" give "Sports、Music". With no items
     * the cut index is -1, the exception is caught and "" is returned.
     */
    public String summarize() {
        String result = "";
        try {
            for (int i = 0; i < getItems().size(); i++) {
                result += items.get(i).getCategoryName() + "、";
            }
            result = result.substring(0, result.length() - 1);
            if (result.length() > 14)
                result = result.substring(0, 14) + "…";

            return result;
        } catch (Exception e) {
            return "";
        }
    }

    private void init() {
    }

    public List<InterestItem> getItems() {
        return items;
    }

    public void setItems(List<InterestItem> items) {
        this.items = items;
    }

    public static class InterestItem {
        @SerializedName("cateId")
        public String categoryId;

        @SerializedName("category")
        public String categoryName;

        @SerializedName("selected")
        public boolean selected;

        public InterestItem() {
        }

        public InterestItem(String categoryId, String categoryName, boolean selected) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.selected = selected;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
