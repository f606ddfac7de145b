/*
 * Holds a rank row that can cross between Android components in a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order. The
 * nested prize is not itself Parcelable, so a flag byte followed by its two strings stands in for
 * it.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of a game's rank list: the player, rank and count, and the prize of that rank.
 */
public class RankData implements Parcelable {

    public int rank;
    public String nick_name;
    public String face_img;
    public String label;
    public String count;
    public int vip_level;
    public PrizeData prize;

    public int getRank() {
        return rank;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFace_img() {
        return face_img;
    }

    public String getLabel() {
        return label;
    }

    public String getCount() {
        return count;
    }

    public int getVip_level() {
        return vip_level;
    }

    public PrizeData getPrize() {
        return prize;
    }

    /**
     * Leaves every field at its default: 0 for numbers and null for text and prize.
     */
    public RankData() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one side alone shifts every
     * later field.
     */
    protected RankData(Parcel in) {
        rank = in.readInt();
        nick_name = in.readString();
        face_img = in.readString();
        label = in.readString();
        count = in.readString();
        vip_level = in.readInt();
        // A zero flag means no prize was written, so prize stays null and a row without a prize
        // comes back the same.
        if (in.readByte() != 0) {
            prize = new PrizeData();
            prize.title = in.readString();
            prize.icon = in.readString();
        }
    }

    /**
     * Android looks up this static field by name to rebuild RankData objects and arrays from a
     * Parcel.
     */
    public static final Creator<RankData> CREATOR = new Creator<RankData>() {
        @Override
        public RankData createFromParcel(Parcel in) {
            return new RankData(in);
        }

        @Override
        public RankData[] newArray(int size) {
            return new RankData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rank);
        dest.writeString(nick_name);
        dest.writeString(face_img);
        dest.writeString(label);
        dest.writeString(count);
        dest.writeInt(vip_level);
        // A null prize writes only the byte 0. Any other prize writes 1, then its title and icon.
        dest.writeByte((byte) (prize != null ? 1 : 0));
        if (prize != null) {
            dest.writeString(prize.title);
            dest.writeString(prize.icon);
        }
    }
}
