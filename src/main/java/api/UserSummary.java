/*
 * Gson-mapped user entry with a long id and a name; a missing id reads as 0 and a missing name as
 * null.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSummary {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("name")
    public String name;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
