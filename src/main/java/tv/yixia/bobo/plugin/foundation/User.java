/*
 * Carries a user's identity across processes as a Parcelable. Its five strings are written in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
package tv.yixia.bobo.plugin.foundation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户, as handed to plugins and other processes: id, token, nickname, icon and the account
 * type (as a decimal string).
 */
public class User implements Parcelable {

    public String uid;
    public String token;
    public String nickName;
    public String icon;
    public String type;

    public User() {
    }

    /**
     * The read order must mirror writeToParcel; a new field needs the same position in both, or
     * every later field shifts.
     */
    protected User(Parcel in) {
        uid = in.readString();
        token = in.readString();
        nickName = in.readString();
        icon = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(nickName);
        dest.writeString(icon);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readers after they check the presence flag that precedes a parcelled User.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out token and icon.
        return "User{uid=" + uid + ", nickName=" + nickName + ", type=" + type + "}";
    }
}
