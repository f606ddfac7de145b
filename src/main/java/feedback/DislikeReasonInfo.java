package feedback;

import com.google.gson.annotations.SerializedName;
import com.kg.v1.index.dislike.DislikeDialogHelper.DislikeKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the dislike menu, read from its config JSON ({"title", "subtitle", "type", "list"}):
 * the menu sets type to the row's kind (1 dislike, 2 report rubbish with its reason items, 3 block
 * the author, 4 block keywords, whose keywords it fills in itself).
 */
public class DislikeReasonInfo {

    public String title;

    public String subtitle;

    public int type;

    @SerializedName("list")
    public List<DislikeReasonItem> items;

    public transient List<DislikeKeyword> keywords;

    /** the reason items; an empty list when the config gives none */
    public List<DislikeReasonItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /** one reason of a row ({"id", "text", "type"}) */
    public static class DislikeReasonItem {

        public String id;

        public String text;

        public int type;

        public String getId() {
            return id;
        }
    }
}
