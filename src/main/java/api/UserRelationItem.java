/*
 * Pairs a user's details with a relation object and a position, all read by Gson from "user",
 * "relation" and "position". The selected and expanded flags carry no @Expose or @SerializedName
 * and start false in each new instance, and position becomes 0 when its key is missing.
 */
package api;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRelationItem {

    @SerializedName("user")
    @Expose
    public BbMediaUserDetails user;
    @Expose
    @SerializedName("relation")
    public BbMediaRelation relation;
    @Expose
    @SerializedName("position")
    public int position;
    public boolean selected;
    public boolean expanded;

    public void setRelation(BbMediaRelation relation) {
        this.relation = relation;
    }

    public BbMediaRelation getRelation() {
        return relation;
    }

    public BbMediaUserDetails getUser() {
        return user;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setUser(BbMediaUserDetails user) {
        this.user = user;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
