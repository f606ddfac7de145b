/*
 * Bundles thirteen ad id strings and one int so they can travel inside an Android Parcel, for
 * example nested in GameExtraData. writeToParcel writes the strings and then the int in one fixed
 * order, and the Parcel constructor reads them back in that same order. The two sequences must
 * stay aligned because a Parcel carries no field names. CREATOR lets Android rebuild instances,
 * and the no-argument constructor leaves every field null or 0 for the setters to fill.
 */
package tv.yixia.bbgame.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameAdExtras implements Parcelable {
    /**
     * First group of four id strings; each has a counterpart with a 2 suffix below.
     */
    public String gdt;
    public String csj;
    public String sigmob;
    public String baidu;

    public String gdt2;
    public String csj2;
    public String sigmob2;
    public String baidu2;
    /**
     * Four more id strings, again paired as a plain and a 2-suffixed version.
     */
    public String ttFullPid;
    public String sigmobFullPid;
    public String ttFullPid2;
    public String sigmobFullPid2;

    public String csj_banner_id;


    /**
     * The only non-string field. It is written last, as an int, and carries no Gson annotation.
     */
    public int local_adFromSource;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means inserting
     * its read and its write at the same position; otherwise every later value shifts into the
     * wrong field.
     */
    public GameAdExtras(Parcel in) {
        gdt = in.readString();
        csj = in.readString();
        sigmob = in.readString();
        baidu = in.readString();
        gdt2 = in.readString();
        csj2 = in.readString();
        sigmob2 = in.readString();
        baidu2 = in.readString();
        ttFullPid = in.readString();
        sigmobFullPid = in.readString();
        ttFullPid2 = in.readString();
        sigmobFullPid2 = in.readString();
        csj_banner_id = in.readString();
        local_adFromSource = in.readInt();
    }

    /**
     * Android's Parcelable contract requires this static field, and Parcel.readParcelable looks it
     * up to build instances.
     */
    public static final Creator<GameAdExtras> CREATOR = new Creator<GameAdExtras>() {
        @Override
        public GameAdExtras createFromParcel(Parcel in) {
            return new GameAdExtras(in);
        }

        @Override
        public GameAdExtras[] newArray(int size) {
            // Returns an array of null slots sized for reading Parcel arrays.
            return new GameAdExtras[size];
        }
    };

    public GameAdExtras() {

    }

    public String getGdt() {
        return gdt;
    }

    public String getCsj() {
        return csj;
    }

    public String getSigmob() {
        return sigmob;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getGdt2() {
        return gdt2;
    }

    public String getCsj2() {
        return csj2;
    }

    public String getSigmob2() {
        return sigmob2;
    }

    public String getBaidu2() {
        return baidu2;
    }

    public String getCsj_banner_id() {
        return csj_banner_id;
    }

    public String getTtFullPid() {
        return ttFullPid;
    }

    public String getSigmobFullPid() {
        return sigmobFullPid;
    }

    public int getLocal_adFromSource() {
        return local_adFromSource;
    }

    public String getTtFullPid2() {
        return ttFullPid2;
    }

    public String getSigmobFullPid2() {
        return sigmobFullPid2;
    }

    /**
     * Setters only assign values and none of them validate, so null and empty strings are stored
     * exactly as given.
     */
    public void setGdt(String gdt) {
        this.gdt = gdt;
    }

    public void setCsj(String csj) {
        this.csj = csj;
    }

    public void setSigmob(String sigmob) {
        this.sigmob = sigmob;
    }

    public void setBaidu(String baidu) {
        this.baidu = baidu;
    }

    public void setGdt2(String gdt2) {
        this.gdt2 = gdt2;
    }

    public void setCsj2(String csj2) {
        this.csj2 = csj2;
    }

    public void setSigmob2(String sigmob2) {
        this.sigmob2 = sigmob2;
    }

    public void setBaidu2(String baidu2) {
        this.baidu2 = baidu2;
    }

    public void setTtFullPid(String ttFullPid) {
        this.ttFullPid = ttFullPid;
    }

    public void setSigmobFullPid(String sigmobFullPid) {
        this.sigmobFullPid = sigmobFullPid;
    }

    public void setCsj_banner_id(String csj_banner_id) {
        this.csj_banner_id = csj_banner_id;
    }

    public void setLocal_adFromSource(int local_adFromSource) {
        this.local_adFromSource = local_adFromSource;
    }

    public void setTtFullPid2(String ttFullPid2) {
        this.ttFullPid2 = ttFullPid2;
    }

    public void setSigmobFullPid2(String sigmobFullPid2) {
        this.sigmobFullPid2 = sigmobFullPid2;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here: Parcel.writeString records null and readString returns
        // null.
        dest.writeString(gdt);
        dest.writeString(csj);
        dest.writeString(sigmob);
        dest.writeString(baidu);
        dest.writeString(gdt2);
        dest.writeString(csj2);
        dest.writeString(sigmob2);
        dest.writeString(baidu2);
        dest.writeString(ttFullPid);
        dest.writeString(sigmobFullPid);
        dest.writeString(ttFullPid2);
        dest.writeString(sigmobFullPid2);
        dest.writeString(csj_banner_id);
        // Must stay last to match the constructor's final readInt.
        dest.writeInt(local_adFromSource);
    }
}
