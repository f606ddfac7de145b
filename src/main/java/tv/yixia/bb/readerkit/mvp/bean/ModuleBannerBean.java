package tv.yixia.bb.readerkit.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner of a store module or a category group. action says what a click opens
 * (PageRouter.openBanner): 1 a topic (target is its id), 2 an app target, 3 a web page (target is
 * its address).
 */
public class ModuleBannerBean implements Parcelable {

    public String title;
    public String image;
    public int action;
    public String target;

    public ModuleBannerBean() {
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public int getAction() {
        return action;
    }

    public String getTarget() {
        return target == null ? "" : target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(action);
        dest.writeString(target);
    }

    public ModuleBannerBean(Parcel in) {
        title = in.readString();
        image = in.readString();
        action = in.readInt();
        target = in.readString();
    }

    public static final Parcelable.Creator<ModuleBannerBean> CREATOR = new Parcelable.Creator<ModuleBannerBean>() {
        @Override
        public ModuleBannerBean createFromParcel(Parcel source) {
            return new ModuleBannerBean(source);
        }

        @Override
        public ModuleBannerBean[] newArray(int size) {
            return new ModuleBannerBean[size];
        }
    };
}
