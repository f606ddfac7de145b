/*
 * Holds one ad record. Gson annotations map most fields to JSON keys, DBFlow's BaseModel stores
 * the record as a row, and the AdBean interface exposes it to the rest of the app. Static helpers
 * build queries on the stored rows through BbAdBeanTable columns for source, end time, creative id
 * and view id. setVaildCreativeId derives the creative id, apkDownloadId, package name and raw
 * monitor JSON; saveBean then merges into the row with the same creative id or inserts this bean.
 * Third-party SDK data arrives through setThridSdkAdBean and is copied into the plain fields by
 * updataThirdSdkAdBean, and updateDownloadCardView writes in download progress.
 */
package com.mirovex.ads.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import ad.model.AdBean;
import ad.model.BbAdBeanTable;

import app.AppContext;
import app.download.component.DownloadTask;

import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.commponent.download.DownloadStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import time.TimeUtils;

import java.io.Serializable;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.utils.StringUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class BbAdBean extends BaseModel implements Serializable, AdBean {

	public int _id;
	@SerializedName("ad_user_id") @Expose
	public String ad_user_id;
	public String pid;
	/**
	 * Overwritten by setVaildCreativeId with a hash of the creative id plus the download URL, so a
	 * value read from JSON does not survive that call.
	 */
	@SerializedName("apkDownloadId") @Expose
	public String apkDownloadId;

	@SerializedName("app_icon") @Expose
	public String app_icon;

	@SerializedName("app_md5") @Expose
	public String app_md5;

	@SerializedName("app_name") @Expose
	public String app_name;

	@SerializedName("app_package_name") @Expose
	public String app_package_name;

	@SerializedName("auto_install") @Expose
	public boolean autoInstall;

	@SerializedName("app_size") @Expose
	public String app_size;

	@SerializedName("app_version") @Expose
	public String app_version;

	@SerializedName("app_version_code") @Expose
	public String app_version_code;

	@SerializedName("campaign_id") @Expose
	public String campaign_id;

	@SerializedName("creative_id") @Expose
	public String creative_id;

	@SerializedName("creative_title") @Expose
	public String creative_title;

	@SerializedName("creative_type") @Expose
	public int creative_type;
	
	@SerializedName("download_url") @Expose
	public String download_url;

	@SerializedName("duration") @Expose
	public int duration;

	/**
	 * Compared with the current time through BbAdBeanTable.endTime in deleteExpiredAd and
	 * getOverEndTimeStartupAds.
	 */
	@SerializedName("end_time") @Expose
	public long end_time;
	
	/**
	 * setClientShowDeliver changes isClientShowDeliver only while this value is 1.
	 */
	@SerializedName("exposure_monitoring") @Expose
	public int exposure_monitoring;

	@SerializedName("height") @Expose
	public int height;

	/**
	 * isShowSponsorIcon reports true only for 1; any other value, including the default 0, means
	 * false.
	 */
	@SerializedName("if_show_sponsor_icon") @Expose
	public int if_show_sponsor_icon;

	@SerializedName("img_url") @Expose
	public String img_url;

	@SerializedName("img_url_arry") @Expose
	public String[] img_url_arry;

	@SerializedName("imp_index") @Expose
	public int imp_index;
	
	@Deprecated
	@SerializedName("impression_url") @Expose
	public String impression_url;

	@SerializedName("jump_type") @Expose
	public int jump_type;

	@SerializedName("landing_url") @Expose
	public String landing_url;

	@SerializedName("logo_url") @Expose
	public String logo_url;
	
	@SerializedName("monitor_info") @Expose
	public BbAdMonitorInfo monitor_info;

	/**
	 * Filled by setVaildCreativeId from monitor_info through GsonUtils, and copied together with
	 * monitor_info in updateAdBean.
	 */
	public String monitor_info_raw_data;
	
	@Deprecated
	@SerializedName("monitor_url") @Expose
	public String monitor_url;
	@SerializedName("monitoring_times") @Expose
	public int monitoring_times;

	@SerializedName("phone_number") @Expose
	public String phone_number;

	@SerializedName("position") @Expose
	public int position;

	@SerializedName("schema_url") @Expose
	public String schema_url;
	
	@SerializedName("score") @Expose
	public String score;
	
	/**
	 * The static delete helpers pass 0 to BbAdBeanTable.source, and isGdtAd treats 1 and 22
	 * specially.
	 */
	@SerializedName("source") @Expose
	public int source;
	
	@SerializedName("sponsor_icon") @Expose
	public String sponsor_icon;
	
	@SerializedName("sponsor_name") @Expose
	public String sponsor_name;

	@SerializedName("start_time") @Expose
	public long start_time;

	/**
	 * getLocalAdBean sets fromSource and statisticFromSource to the same value, but updateAdBean
	 * copies only statisticFromSource.
	 */
	public int fromSource;

	@SerializedName("statisticFromSource") @Expose
	public int statisticFromSource;

	@SerializedName("unit_id") @Expose
	public String unit_id;

	@SerializedName("video_info") @Expose
	public BbReardVideoInfo video_info;

	@SerializedName("video_size") @Expose
	public long video_size;

	@SerializedName("video_url") @Expose
	public String video_url;
	
	/**
	 * Key for deleteAdByAdBean and checkAvailable, and the value hashed by setVaildCreativeId when
	 * the creative id is missing.
	 */
	@SerializedName("view_id") @Expose
	public String view_id;
	@SerializedName("width") @Expose
	public int width;

	@SerializedName("strategy") @Expose
	public String strategy;

	public String appid;

	/**
	 * Percentage from 0 to 100 written by updateDownloadCardView; it keeps its previous value when
	 * the task reports a total size of 0.
	 */
	public int appDownloadProgressBar;

	public String appDownloadProgress;

	/**
	 * Set by updateDownloadCardView, which can turn a FINISHED task into INSTALL.
	 */
	public DownloadStatus appStatus;

	@SerializedName("auto_video_play") @Expose
	public boolean auto_video_play;

	@SerializedName("btn_text") @Expose
	public String btn_text;
	
	@SerializedName("pre_cache") @Expose
	public boolean pre_cache;
	
	@SerializedName("channelId") @Expose
	public String channelId;
	
	
	public boolean showBoDanPlayList; // 是否显示拨单下载列表
	
	@SerializedName("clickDuraiton") @Expose
	public int clickDuration;
	
	@SerializedName("downPosX") @Expose
	public int downPosX;
	@SerializedName("downPosY") @Expose
	public int downPosY;
	@SerializedName("upPosX") @Expose
	public int upPosX;
	
	@SerializedName("upPosY") @Expose
	public int upPosY;
	
	@SerializedName("clickinfo") @Expose
	public int clickInfo;

	@Deprecated
	@SerializedName("click_url") @Expose
	public String click_url;

	@SerializedName("conversion_url") @Expose
	public String conversion_url;
    
	
	// 可视时长
	@SerializedName("viewTime") @Expose
	public long viewTime;
	
	// 倒计时
	public long countTimer;
	
	public long totalDuration;
	
	// 使用时长(当前时长)
	public long playDuration;
	
	public int refreshTimes;
	
	public	String  installError;
	
	public long last_show_time;

	@SerializedName("displayWidth") @Expose
	public int adWidth;
	@SerializedName("displayHeight") @Expose
	public int adHeight;
	
	// If webp is empty ,use img_url
	@SerializedName("webp_url") @Expose
	public String webp_url;

	//for video list three-cover
	@SerializedName("webp_url_arry") @Expose
	public String[] webp_url_arry;
	
	@SerializedName("sdk_candidate") @Expose
	public int[] sdk_candidate;

	//thirdads sdk 数据类型
	public ThridSdkAdBean mThridSdkAdBean;

	@Expose
	@SerializedName("goldCoin")
	public long goldCoin;

	/**
	 * Changed only through setClientShowDeliver.
	 */
	public boolean isClientShowDeliver;


	/**
	 * Builds a delete on the rows matched by BbAdBeanTable.source with 0, run through async(). Any
	 * exception is caught and ignored, so the caller gets no sign of failure.
	 */
	public static void clearAd() {
		try {
			SQLite.delete(BbAdBean.class).b(
					BbAdBeanTable.source.e(0)
			).async().c();
		} catch (Exception e) {
		}
	}

	/**
	 * Same as clearAd with an added BbAdBeanTable.endTime condition. The current time is read once
	 * before the query, so every row is compared with the same instant.
	 */
	public static void deleteExpiredAd() {
		try {
			long time = TimeUtils.currentTime();
			SQLite.delete(BbAdBean.class).b(
					BbAdBeanTable.endTime.c( time)
			).a(BbAdBeanTable.source.e(0)).async().c();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds an unsaved bean for a locally made ad. The creative id comes from
	 * TimeUtils.uniqueNumber, so repeated calls give saveBean distinct keys. Duration is fixed at
	 * 3 and the start time is set to now.
	 */
	public static BbAdBean getLocalAdBean(int source, int fromSource){
		BbAdBean bean = new BbAdBean();
		bean.setFromSource(fromSource);
		bean.setStatisticFromSource(fromSource);
		bean.setCreative_id(TimeUtils.uniqueNumber() + "");
		bean.setDuration(3);
		bean.setSource(source);
		bean.setStart_time(TimeUtils.currentTime());
		return bean;
	}

	/**
	 * Uses the same endTime and source conditions as deleteExpiredAd plus a term on
	 * BbAdBeanTable.id, and returns the list to the caller. There is no try/catch, so exceptions
	 * reach the caller.
	 */
	public static List<BbAdBean> getOverEndTimeStartupAds() {
		long currentTime = TimeUtils.currentTime();
		return SQLite.delete().c(BbAdBean.class).b(BbAdBeanTable.endTime.c(currentTime))
				.a(BbAdBeanTable.source.e(0))
				.a(BbAdBeanTable.id, true)
				.m();

	}

	/**
	 * 判断是否是当天
	 */
	public static boolean isToday(long targetDateStamp) {
		// Time() uses the default time zone, so both stamps become local calendar dates. Example:
		// a stamp at 23:30 yesterday compared with now at 00:10 differs in monthDay and returns
		// false, although only 40 minutes apart.
		Time time = new Time();
		time.set(targetDateStamp);
		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;
		// The same Time object is reused for now, so the target's year, month and day must be read
		// out before this call.
		time.set(TimeUtils.currentTime());
		return (thenYear == time.year) && (thenMonth == time.month) && (thenMonthDay == time.monthDay);
	}

	/**
	 * Synchronized on the class, so concurrent lookups by creative id run one at a time. saveBean
	 * treats a null result, or one with an empty creative id, as no match.
	 */
	public static synchronized BbAdBean querySingleAdById(String adid) {
		return SQLite.delete().c(BbAdBean.class)
				.b(BbAdBeanTable.creativeId.e(adid))
				.s();
	}

	@Override
	public void updateBean() {
		update();
	}
	@Override
	public void deleteBean() {
		async().delete();
	}

	@Override
	public AdBean saveBean() {
		// Looks for a stored row with this bean's creative id.
		BbAdBean adBeanFromDB = BbAdBean.querySingleAdById(this.getCreative_id());
		// On a match, the stored instance takes this bean's fields and is updated, and that stored
		// instance is returned instead of this one. It keeps its own _id, so callers should keep
		// the returned bean.
		if (adBeanFromDB != null && !TextUtils.isEmpty(adBeanFromDB.getCreative_id())) {
			adBeanFromDB.updateAdBean(this);
			adBeanFromDB.updateBean();
			return adBeanFromDB;
		} else {
			// With no usable match, this bean itself is inserted as a new row.
			save();
			return BbAdBean.this;
		}
	}

	/**
	 * Deletes by this bean's view_id, not its creative id. It is synchronized on this instance and
	 * ignores exceptions.
	 */
	public synchronized void deleteAdByAdBean() {
		try {
			SQLite.delete(BbAdBean.class).b(BbAdBeanTable.viewId.e(view_id)).async().c();
		} catch (Exception e) {

		}
	}

	/**
	 * Copies a fixed set of fields from adBean. Fields such as _id, fromSource, logo_url,
	 * app_version_code, img_url_arry, download progress and click coordinates keep this bean's
	 * values. A null adBean changes nothing.
	 */
	public void updateAdBean(BbAdBean adBean) {
		if (adBean != null) {
			this.setApp_name(adBean.getApp_name());
			this.setVideo_url(adBean.getVideo_url());
			this.setSponsor_name(adBean.getSponsor_name());
			this.setCampaign_id(adBean.getCampaign_id());
			this.setDuration(adBean.getDuration());
			this.setSponsor_icon(adBean.getSponsor_icon());
			this.setCreative_id(adBean.getCreative_id());
			this.setUnit_id(adBean.getUnit_id());
			this.setDownload_url(adBean.getDownload_url());
			this.setAd_user_id(adBean.getAd_user_id());
			this.setApp_version(adBean.getApp_version());
			this.setImg_url(adBean.getImg_url());
			this.setWebp_url(adBean.getWebp_url());
			this.setPhone_number(adBean.getPhone_number());
			this.setJump_type(adBean.getJump_type());
			this.setApp_icon(adBean.getApp_icon());
			this.setView_id(adBean.getView_id());
			this.setApp_package_name(adBean.getApp_package_name());
			this.setLanding_url(adBean.getLanding_url());
			this.setEnd_time(adBean.getEnd_time());
			this.setCreative_title(adBean.getCreative_title());
			this.setSchema_url(adBean.getSchema_url());
			this.setApp_size(adBean.getApp_size());
			this.setSource(adBean.getSource());
			this.setCreative_type(adBean.getCreative_type());
			this.setMonitor_info(adBean.getMonitor_info());
			this.setMonitor_info_raw_data(adBean.getMonitor_info_raw_data());
			// Assigned directly because setPosition would add 1 to a value that already carries
			// that offset.
			this.position = adBean.getPosition();
			this.setApkDownloadId(adBean.getApkDownloadId());
			this.setWidth(adBean.getWidth());
			this.setHeight(adBean.getHeight());
			this.setAuto_video_play(adBean.isAuto_video_play());
			this.setStatisticFromSource(adBean.getStatisticFromSource());
		}
	}

	@Override
	public int getAdHeight() {
		return adHeight;
	}


	@Override
	public int getAdWidth() {
		return adWidth;
	}

	@Override
	public String getAd_user_id() {
		return ad_user_id;
	}

	@Override
	public String getApkDownloadId() {
		return apkDownloadId;
	}

	@Override
	public String getAppDownloadProgress() {
		return appDownloadProgress;
	}

	@Override
	public int getAppDownloadProgressBar() {
		return appDownloadProgressBar;
	}

	@Override
	public DownloadStatus getAppDownloadStatus() {
		return appStatus;
	}

	@Override
	public String getApp_icon() {
		return app_icon;
	}

	public String getApp_md5() {
		return app_md5;
	}

	@Override
	public String getApp_name() {
		return app_name;
	}

	@Override
	public String getApp_package_name() {
		return app_package_name;
	}

	@Override
	public String getApp_size() {
		return app_size;
	}

	@Override
	public String getApp_version() {
		return app_version;
	}

	@Override
	public String getApp_version_code() {
		return app_version_code;
	}

	@Override
	public String getAppid() {
		return appid;
	}

	@Override
	public String getBtn_text() {
		// An attached SDK bean hides the server button text even when btn_text is set.
		if(mThridSdkAdBean != null){
			return null;
		}
		return btn_text;
	}

	@Override
	public String getCampaign_id() {
		return campaign_id;
	}

	@Override
	public String getChannelId() {
		return channelId;
	}

	@Override
	public int getClickDuration() {
		return clickDuration;
	}

	@Override
	public int getClickInfo() {
		return clickInfo;
	}

	public String getClick_url() {
		return click_url;
	}

	public String getConversion_url() {
		return conversion_url;
	}

	@Override
	public long getCountTimer() {
		return countTimer;
	}

	@Override
	public String getCreative_id() {
		return creative_id;
	}

	@Override
	public String getCreative_title() {
		// Trims in place, so the field itself loses surrounding whitespace on the first read; null
		// and empty values pass through unchanged.
		if (!TextUtils.isEmpty(creative_title)) {
			creative_title = creative_title.trim();
		}
		return creative_title;
	}

	@Override
	public int getCreative_type() {
		return creative_type;
	}

	@Override
	public int getDownPosX() {
		return downPosX;
	}

	@Override
	public int getDownPosY() {
		return downPosY;
	}

	@Override
	public String getDownload_url() {
		return download_url;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public long getEnd_time() {
		return end_time;
	}

	public int getExposure_monitoring() {
		return exposure_monitoring;
	}


	@Override
	public int getFromSource() {
		return fromSource;
	}

	@Override
	public long getGoldCoin() {
		return goldCoin;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public int getIf_show_sponsor_icon() {
		return if_show_sponsor_icon;
	}

	@Override
	public String getImg_url() {
		return img_url;
	}

	@Override
	public String[] getImg_url_arry() {
		return img_url_arry;
	}

	@Override
	public int getImp_index() {
		return imp_index;
	}

	public String getImpression_url() {
		return impression_url;
	}

	@Override
	public String getInstallError() {
		return installError;
	}

	@Override
	public int getJump_type() {
		return jump_type;
	}

	@Override
	public String getLanding_url() {
		return landing_url;
	}

	public long getLast_show_time() {
		return last_show_time;
	}

	@Override
	public String getLogo() {
		// WebP is chosen only when webp_url is non-empty and the device supports lossless,
		// transparent WebP. Otherwise img_url is returned, which may itself be null.
		if (!StringUtils.isEmpty(webp_url) && WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext())) {
			return webp_url;
		} else {
			return img_url;
		}
	}

	@Override
	public String getLogo_url() {
		return logo_url;
	}

	@Override
	public BbAdMonitorInfo getMonitor_info() {
		return monitor_info;
	}

	public String getMonitor_info_raw_data() {
		return monitor_info_raw_data;
	}

	@Deprecated
	public String getMonitor_url() {
		return monitor_url;
	}

	@Override
	public int getMonitoring_times() {
		return monitoring_times;
	}

	@Override
	public String getPhone_number() {
		return phone_number;
	}

	@Override
	public String getPid() {
		return pid;
	}

	@Override
	public long getPlayDuration() {
		return playDuration;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int getRefreshTimes() {
		return refreshTimes;
	}

	@Override
	public String getSchema_url() {
		return schema_url;
	}

	public String getScore() {
		return score;
	}

	@Override
	public int[] getSdk_candidate() {
		return sdk_candidate;
	}

	@Override
	public boolean getShowBoDanPlayList() {
		return showBoDanPlayList;
	}

	@Override
	public int getSource() {
		return source;
	}

	@Override
	public String getSponsor_icon() {
		return sponsor_icon;
	}

	@Override
	public String getSponsor_name() {
		// Same in-place trim as getCreative_title.
		if (!TextUtils.isEmpty(sponsor_name)) {
			sponsor_name = sponsor_name.trim();
		}
		return sponsor_name;
	}

	public long getStart_time() {
		return start_time;
	}

	@Override
	public int getStatisticFromSource() {
		return statisticFromSource;
	}

	public String getStrategy() {
		return strategy;
	}

	@Override
	public String getThreeCover(int index) {

		// Tries the WebP entry at index first, then the plain image entry, then getLogo. Example:
		// with webp_url_arry of length 3 holding an empty entry at 1, and an img_url_arry of
		// length 3, index 1 gives img_url_arry[1], and index 3 skips both arrays and returns
		// getLogo(). The index must not be negative when an array is present, since the length
		// check lets it through to the array access.
		if(webp_url_arry !=null && webp_url_arry.length > 0 && index < webp_url_arry.length && !StringUtils.isEmpty(webp_url_arry[index])
				&& WebPUtils.supportLosslessAndTransparentWebp(AppContext.getContext())) {
			return webp_url_arry[index];
		}

		// No emptiness check here, so a null or empty element is returned as it is.
		if(img_url_arry !=null && img_url_arry.length > 0 && index < img_url_arry.length) {
			return img_url_arry[index];
		}
		return getLogo();
	}

	@Override
	public ThridSdkAdBean getThridSdkAdBean() {
		return mThridSdkAdBean;
	}

	@Override
	public long getTotalDuration() {
		return totalDuration;
	}

	@Override
	public String getUnit_id() {
		return unit_id;
	}

	@Override
	public int getUpPosX() {
		return upPosX;
	}

	@Override
	public int getUpPosY() {
		return upPosY;
	}

	@Override
	public BbReardVideoInfo getVideo_info() {
		return video_info;
	}

	@Override
	public long getVideo_size() {
		return video_size;
	}

	@Override
	public String getVideo_url() {
		return video_url;
	}

	@Override
	public long getViewTime() {
		return viewTime;
	}

	@Override
	public String getView_id() {
		return view_id;
	}

	public String getWebp_url() {
		return webp_url;
	}

	public String[] getWebp_url_arry() {
		return webp_url_arry;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int get_id() {
		return _id;
	}

	@Override
	public boolean isAutoInstall() {
		return autoInstall;
	}

	@Override
	public boolean isAuto_video_play() {
		return auto_video_play;
	}

	@Override
	public boolean isClientShowDeliver() {
		return isClientShowDeliver;
	}

	@Override
	public boolean isGdtAd() {
		// A source of 1 or 22 is enough on its own; otherwise the attached SDK bean must report ad
		// type 21 or 22.
		if(source == 1 || source == 22){
			return true;
		}

		try {
			return (mThridSdkAdBean != null &&
					(mThridSdkAdBean.getSdkAdType() == 21 ||
					mThridSdkAdBean.getSdkAdType() == 22));
		} catch (AbstractMethodError e) {
			if(DebugLog.isDebug()){
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public boolean isPre_cache() {
		return pre_cache;
	}

	@Override
	public boolean isShowSponsorIcon() {
		return if_show_sponsor_icon == 1 ? true : false;
	}

	@Override
	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	@Override
	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public void setAd_user_id(String ad_user_id) {
		this.ad_user_id = ad_user_id;
	}

	@Override
	public void setApkDownloadId(String apkDownloadId) {
		this.apkDownloadId = apkDownloadId;
	}

	public void setAppDownloadProgress(String appDownloadProgress) {
		this.appDownloadProgress = appDownloadProgress;
	}

	@Override
	public void setAppDownloadProgressBar(int appDownloadProgressBar) {
		this.appDownloadProgressBar = appDownloadProgressBar;
	}

	@Override
	public void setAppDownloadStatus(DownloadStatus appStatus) {
		this.appStatus = appStatus;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public void setApp_md5(String app_md5) {
		this.app_md5 = app_md5;
	}

	@Override
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	@Override
	public void setApp_package_name(String app_package_name) {
		this.app_package_name = app_package_name;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setApp_version_code(String app_version_code) {
		this.app_version_code = app_version_code;
	}

	@Override
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public void setAuto_video_play(boolean auto_video_play) {
		this.auto_video_play = auto_video_play;
	}

	public void setCampaign_id(String campaign_id) {
		this.campaign_id = campaign_id;
	}

	@Override
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setClickInfo(int clickInfo) {
		this.clickInfo = clickInfo;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	@Override
	public void setClientShowDeliver(boolean clientShowDeliver) {
		// Requests are dropped unless exposure_monitoring is already 1, so call
		// setExposure_monitoring first when both are being set.
		if(exposure_monitoring ==1){
			isClientShowDeliver = clientShowDeliver;
		}
	}

	public void setConversion_url(String conversion_url) {
		this.conversion_url = conversion_url;
	}

	@Override
	public void setCountTimer(long countTimer) {
		this.countTimer = countTimer;
	}

	public void setCreative_id(String creative_id) {
		this.creative_id = creative_id;
	}

	public void setCreative_title(String creative_title) {
		this.creative_title = creative_title;
	}

	@Override
	public void setCreative_type(int creative_type) {
		this.creative_type = creative_type;
	}

	@Override
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setExposure_monitoring(int exposure_monitoring) {
		this.exposure_monitoring = exposure_monitoring;
	}

	@Override
	public void setFromSource(int fromSource) {
		this.fromSource = fromSource;
	}

	@Override
	public void setGoldCoin(long goldCoin) {
		this.goldCoin = goldCoin;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public void setIf_show_sponsor_icon(int if_show_sponsor_icon) {
		this.if_show_sponsor_icon = if_show_sponsor_icon;
	}

	@Override
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setImg_url_arry(String[] img_url_arry) {
		this.img_url_arry = img_url_arry;
	}

	public void setImp_index(int imp_index) {
		this.imp_index = imp_index;
	}

	public void setImpression_url(String impression_url) {
		this.impression_url = impression_url;
	}

	@Override
	public void setInstallError(String installError) {
		this.installError = installError;
	}

	@Override
	public void setJump_type(int jump_type) {
		this.jump_type = jump_type;
	}

	@Override
	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setLast_show_time(long last_show_time) {
		this.last_show_time = last_show_time;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public void setMonitor_info(BbAdMonitorInfo monitor_info) {
		this.monitor_info = monitor_info;
	}

	public void setMonitor_info_raw_data(String monitor_info_raw_data) {
		this.monitor_info_raw_data = monitor_info_raw_data;
	}

	@Deprecated
	public void setMonitor_url(String monitor_url) {
		this.monitor_url = monitor_url;
	}

	public void setMonitoring_times(int monitoring_times) {
		this.monitoring_times = monitoring_times;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	@Override
	public void setPid(String pid) {
		this.pid = pid;
	}

	@Override
	public void setPlayDuration(long playDuration) {
		this.playDuration = playDuration;
	}

	@Override
	public void setPosition(int position) {
		// Stores position + 1: setPosition(0) makes getPosition() return 1.
		this.position = position + 1;
	}

	@Override
	public void setRefreshTimes(int refreshTimes) {
		this.refreshTimes = refreshTimes;
	}

	@Override
	public void setSchema_url(String schema_url) {
		this.schema_url = schema_url;
	}

	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public void setShowBoDanPlayList(boolean showBoDanPlayList) {
		this.showBoDanPlayList = showBoDanPlayList;
	}

	@Override
	public void setSource(int source) {
		this.source = source;
	}

	public void setSponsor_icon(String sponsor_icon) {
		this.sponsor_icon = sponsor_icon;
	}

	public void setSponsor_name(String sponsor_name) {
		this.sponsor_name = sponsor_name;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	@Override
	public void setStatisticFromSource(int statisticFromSource) {
		this.statisticFromSource = statisticFromSource;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	@Override
	public void setThridSdkAdBean(ThridSdkAdBean thridSdkAdBean) {
		mThridSdkAdBean = thridSdkAdBean;
	}

	@Override
	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	@Override
	public void setTrackReplaceForXy(int clickTime, int downPosX, int downPosY, int upPosX, int upPosY, int sourcePosX, int sourcePosY){
		// Only positive source dimensions replace adWidth or adHeight; 0 or a negative value keeps
		// the stored size. The click fields below are always overwritten.
		if(sourcePosX > 0){
			setAdWidth(sourcePosX);
		}
		if(sourcePosY > 0){
			setAdHeight(sourcePosY);
		}

		this.clickDuration = clickTime;
		this.downPosX = downPosX;
		this.downPosY = downPosY;
		this.upPosX = upPosX;
		this.upPosY = upPosY;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	@Override
	public void updataThirdSdkAdBean() {
		// With no SDK bean, every field keeps its current value.
		if(mThridSdkAdBean == null){
			return;
		}
		setApp_package_name(mThridSdkAdBean.getAppPackage());
		setSource(mThridSdkAdBean.getAdSource());
		setJump_type(mThridSdkAdBean.getJumpType());
		// Image and icon fall back to each other: an empty image URL puts the icon in img_url, and
		// an empty icon URL puts the image in sponsor_icon.
		setImg_url(TextUtils.isEmpty(mThridSdkAdBean.getImageUrl()) ? mThridSdkAdBean.getIconUrl() : mThridSdkAdBean.getImageUrl());
		setPid(mThridSdkAdBean.getPid());
		// Clearing webp_url makes getLogo return the SDK image instead of any server WebP.
		setWebp_url(null);
		setCreative_title(mThridSdkAdBean.getDesc());
		setSponsor_name(mThridSdkAdBean.getTitle());
		setSponsor_icon(TextUtils.isEmpty(mThridSdkAdBean.getIconUrl()) ? mThridSdkAdBean.getImageUrl() : mThridSdkAdBean.getIconUrl());


		// The picture array is replaced only for three or more URLs; with two or fewer,
		// img_url_arry keeps its previous value.
		if(mThridSdkAdBean.getMultiPicUrls() != null && mThridSdkAdBean.getMultiPicUrls().size() > 2){
			img_url_arry = new String[mThridSdkAdBean.getMultiPicUrls().size()];
			for(int i=0; i < mThridSdkAdBean.getMultiPicUrls().size(); i++){
				img_url_arry[i] = mThridSdkAdBean.getMultiPicUrls().get(i);
			}
		}
	}

	@Override
	public void setVaildCreativeId() {
		// A missing app name falls back to the app's own app_name string resource.
		if(TextUtils.isEmpty(getApp_name())) {
			setApp_name(AppContext.getContext().getString(R.string.app_name));
		}
		// An empty or "0" creative id is replaced by the view id's hashCode as a decimal string.
		// view_id must be non-null here, or the call throws NullPointerException.
		if (StringUtils.isEmpty(getCreative_id()) || TextUtils.equals(getCreative_id(), "0")) {
			setCreative_id(String.valueOf(getView_id().hashCode()));
		}
		// Example: creative id "42" with no download URL hashes "42" to 52*31+50 = 1662, so
		// apkDownloadId becomes "1662". Math.abs leaves Integer.MIN_VALUE negative, the one hash
		// that gives a leading minus sign.
		String pkgDownUrl = TextUtils.isEmpty(getDownload_url()) ? "" : getDownload_url();
		apkDownloadId = String.valueOf(Math.abs((getCreative_id() + pkgDownUrl).hashCode()));

		// With no package name, the apkDownloadId string is stored as the package name.
		if (StringUtils.isEmpty(getApp_package_name())) {
			setApp_package_name(apkDownloadId);
		}

		// Refreshes monitor_info_raw_data from the current monitor_info, so call this only once
		// monitor_info is final.
		setMonitor_info_raw_data(GsonUtils.toJson(getMonitor_info()));
	}

	@Override
	public void setVideo_info(BbReardVideoInfo video_info) {
		this.video_info = video_info;
	}

	public void setVideo_size(long video_size) {
		this.video_size = video_size;
	}

	@Override
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	@Override
	public void setViewTime(long viewTime) {
		this.viewTime = viewTime;
	}

	@Override
	public void setView_id(String view_id) {
		this.view_id = view_id;
	}

	public void setWebp_url(String webp_url) {
		this.webp_url = webp_url;
	}

	public void setWebp_url_arry(String[] webp_url_arry) {
		this.webp_url_arry = webp_url_arry;
	}

	public void setWidth(int width) {
		this.width = width;
	}


	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public boolean checkAvailable(){
		// Only view_id decides availability; other fields may still be empty.
		return !StringUtils.isEmpty(view_id);
	}

	@Override
	public void updateDownloadCardView(Context context, DownloadTask downloadTask) {
		// Negative sizes are clamped to 0, and the downloaded count never exceeds the total.
		// Example: total 200 with 50 downloaded gives 50*100/200 = 25 for the bar, and 250
		// downloaded would be clamped to 200 for 100.
		final long totalLen = Math.max(0, downloadTask.totalSize);
		final long downloaded = Math.min(Math.max(0, downloadTask.getDownloadedSize()), totalLen);
		final String downloadStr = StringUtils.byte2XB(downloaded) + "/" + StringUtils.byte2XB(totalLen);
		// A zero total skips the percentage to avoid dividing by zero, leaving the previous bar
		// value.
		if (totalLen != 0) {
			setAppDownloadProgressBar((int) (downloaded * 100 / totalLen));
		}
		setAppDownloadProgress(downloadStr);
		setAppDownloadStatus(downloadTask.status);
		// The package name is overwritten with the task's source before the checks below, so both
		// checks compare against the task value.
		setApp_package_name(downloadTask.source);
		// A finished task whose source equals the creative id is marked INSTALL without asking the
		// system whether the package is installed.
		if (downloadTask.status == DownloadStatus.FINISHED && !TextUtils.isEmpty(downloadTask.source) && TextUtils.equals(getApp_package_name(), getCreative_id())) {
			setAppDownloadStatus(DownloadStatus.INSTALL);
		}
		// A finished download whose package AppUtils reports as installed also becomes INSTALL;
		// other statuses stay as the task reported them.
		if (downloadTask.status == DownloadStatus.FINISHED && AppUtils.isInstalled(context, getApp_package_name())) {
			setAppDownloadStatus(DownloadStatus.INSTALL);
		}
	}

	@Override
	public boolean showShareButton() {
		return false;
	}
}
