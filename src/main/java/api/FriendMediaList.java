/*
 * Gson-mapped page of friend relations and media items, with helpers that reduce each list to a
 * short hash string. Both helpers append the String.hashCode of each id into one text and return
 * that text's hashCode as a string, skipping entries with no id. The friend hash is kept in
 * cachedHash after it is first computed, while the media hash is recomputed on every call.
 */
package api;

import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendMediaList {
    /**
     * Filled by getFriendsHash on its first run, which then returns that value. Nothing here
     * clears it when the lists are replaced.
     */
    public String cachedHash = "";
    @SerializedName("userFriends")
    @Expose
    public List<FriendRelation> friends;

    @SerializedName("medias")
    @Expose
    public List<BbMediaItem> medias;

    public List<BbMediaItem> getMedias() {
        return medias;
    }

    public void setFriends(List<FriendRelation> friends) {
        this.friends = friends;
    }

    /**
     * Computes only when friends is non-null and cachedHash is empty; otherwise it returns the
     * current cachedHash. Example: ids "a" and "b" give 97 and 98, so the text is "9798", and its
     * hashCode becomes the result. Order matters, because the same ids in reverse give the text
     * "9897". A list whose ids are all skipped still yields a non-empty number string, and that
     * string is cached too.
     */
    public String getFriendsHash() {
        if (friends != null && TextUtils.isEmpty(cachedHash)) {
            StringBuilder builder = new StringBuilder();
            int mediaSize = friends.size();
            for (int i = 0; i < mediaSize; i++) {
                // The checks run left to right, so getUserInfo is only called on a non-null entry
                // and getUserId only on non-null details.
                if (friends.get(i) == null || friends.get(i).getUserInfo() == null
                        || TextUtils.isEmpty(friends.get(i).getUserInfo().getUserId())) {
                    continue;
                }
                builder.append(friends.get(i).getUserInfo().getUserId().hashCode());
            }
            cachedHash = String.valueOf(builder.toString().hashCode());
            return cachedHash;
        }
        return cachedHash;

    }

    public List<FriendRelation> getFriends() {
        return friends;
    }

    public void setMedias(List<BbMediaItem> medias) {
        this.medias = medias;
    }

    public String getMediasHash() {
        // Same scheme as getFriendsHash, over media ids, computed on every call without caching.
        if (medias != null) {
            StringBuilder builder = new StringBuilder();
            int mediaSize = medias.size();
            for (int i = 0; i < mediaSize; i++) {
                if (medias.get(i) == null || medias.get(i) == null
                        || TextUtils.isEmpty(medias.get(i).getMediaId())) {
                    continue;
                }
                builder.append(medias.get(i).getMediaId().hashCode());
            }
            return String.valueOf(builder.toString().hashCode());
        }
        // An empty result therefore means the list is null; a list whose entries are all skipped
        // still returns a number string.
        return "";

    }
}
