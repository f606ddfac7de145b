/*
 * Gson-mapped click result; the JSON keys clickid and dstlink fill clickId and dstLink, and
 * @Expose keeps both when Gson skips unannotated fields.
 */
package ad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClickInfo {
	@Expose
	@SerializedName("clickid")
	public String clickId;
	
	@SerializedName("dstlink")
    @Expose
	/**
	 * 新的落地页
	 */
	public String dstLink;

	public String getClickId() {
		return clickId;
	}

	public String getDstLink() {
		return dstLink;
	}

	public void setClickId(String clickId) {
		this.clickId = clickId;
	}

	public void setDstLink(String dstLink) {
		this.dstLink = dstLink;
	}


}
