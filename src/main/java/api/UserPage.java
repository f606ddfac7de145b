/*
 * Gson-mapped page of UserSummary entries under "users", carried together with the string from
 * "next_cursor"; each field stays null when its key is absent.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserPage {

    @Expose
    @SerializedName("next_cursor")
    public String nextCursor;
    @Expose
    @SerializedName("users")
    public List<UserSummary> users;

    public void setUsers(List<UserSummary> users) {
        this.users = users;
    }

    public List<UserSummary> getUsers() {
        return users;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
