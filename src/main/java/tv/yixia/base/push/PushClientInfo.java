/*
 * Holds a push client's appId, package name and uuid, passed between processes as a Parcelable and
 * turned into the JSON entry used for registration.
 */
package tv.yixia.base.push;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanveto.util.Unobfuscatable;

import org.json.JSONException;
import org.json.JSONObject;

import galroren.client.PushStateStore;

public class PushClientInfo implements Parcelable, Unobfuscatable {
	
	
	public String appId;
	
	public String pkgName;
	
	public String uuid;
	
	public String getAppId() {
		return appId;
	}
	public String getPkgName() {
		return pkgName;
	}
	
	public String getUuid() {
		return uuid;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes appId, pkgName, then uuid. The Parcel constructor reads them in that same order,
		// so the two must change together.
		dest.writeString(appId);
		dest.writeString(pkgName);
		dest.writeString(uuid);
		
	}  
	
	public PushClientInfo (){
		
	}
	
	public PushClientInfo(Parcel in){
		appId = in.readString();
		pkgName = in.readString();
		uuid = in.readString();
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<PushClientInfo> CREATOR = new Creator<PushClientInfo>() {  
		  
        @Override  
        public PushClientInfo[] newArray(int size) {  
            return new PushClientInfo[size];  
        }  
  
        @Override  
        public PushClientInfo createFromParcel(Parcel source) {  
            return new PushClientInfo(source);  
        }  
    };
    
    /**
     * Builds {udid, plat "1", vApp, pName}. vApp is the versionCode of the installed package named
     * pkgName, looked up through PushStateStore's app context. It returns null when that lookup
     * throws, for example for an uninstalled package, and collectClientInfoToJson then skips the
     * entry.
     */
    public static JSONObject toJsonObj(PushClientInfo client) throws JSONException {
    	JSONObject obj = new JSONObject();
		//plat：1
		obj.put("udid", client.getUuid());
		obj.put("plat", "1");
		try{
			
	    	//取版本号
	    	int versionCode = PushStateStore.getInstance().getAppContext().getPackageManager().getPackageInfo(client.getPkgName(), PackageManager.GET_ACTIVITIES).versionCode;
			//vApp 版本号
			obj.put("vApp", versionCode);
			//pName 包名
			obj.put("pName", client.getPkgName());
		} catch (Throwable tr){
			return null;
		}
		return obj;
    }

}
