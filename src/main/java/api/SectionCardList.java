/*
 * Gson-mapped wrapper for the SectionCard entries read from the JSON key "list", left null when
 * that key is missing.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionCardList {

    @Expose
    @SerializedName("list")
    public List<SectionCard> list;

    public List<SectionCard> getList() {
        return this.list;
    }

    public void setList(List<SectionCard> list) {
        this.list = list;
    }
}
