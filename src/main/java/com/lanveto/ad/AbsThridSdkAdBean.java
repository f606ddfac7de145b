/*
 * Gives every ThridSdkAdBean method except getSdkAdType a do-nothing body, so a concrete bean
 * overrides only what its SDK supports. Identity lives in three public fields (pid, adSource and
 * appid), which the constructors or setters fill and the matching getters return. The other
 * getters return null, 0 or false, and the show methods return false, meaning nothing was
 * displayed.
 */
package com.lanveto.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import java.util.List;

public abstract class AbsThridSdkAdBean implements  ThridSdkAdBean{

  public String pid;
  public int adSource;
  public String appid;

  //请根据接入的sdk自行调整
  @Override
  public int getAdSource() {
    return adSource;
  }

  @Override
  public String getAppid() {
    return appid;
  }

  /**
   * Field initializers run before any constructor body, so this holds
   * SystemClock.elapsedRealtime() (milliseconds since boot) at the moment of construction. No
   * constructor changes it, so getExpireTimestamp reports that creation time unless a subclass or
   * caller assigns the public field.
   */
  public long expireTimestamp = SystemClock.elapsedRealtime();

  @Override
  public long getExpireTimestamp() {
    return expireTimestamp;
  }

  @Override
  public String getPid() {
    return pid;
  }



  @Override
  public View bindMediaView(Object... objects) {
    return null;
  }

  @Override
  public boolean isMediaData() {
    return false;
  }

  @Override
  public int getAdPatternType() {
    // Beans that report no format default to creative type 1, the first AD_CREATIVE_TYPE_ value.
    return AD_CREATIVE_TYPE_1;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getImageUrl() {
    return null;
  }

  @Override
  public List<String> getMultiPicUrls() {
    return null;
  }

  @Override
  public int getProgress() {
    return 0;
  }

  @Override
  public int getAppStatus() {
    return 0;
  }

  @Override
  public String getIconUrl() {
    return null;
  }

  @Override
  public String getAdLogoUrl() {
    return null;
  }

  @Override
  public Bitmap getAdLogo() {
    return null;
  }

  @Override
  public View bindAdToView(Object... objects) {
    return null;
  }

  @Override
  public int getJumpType() {
    // The default is AdJumpWebView (1); a subclass overrides this to report AdJumpTelephone,
    // AdJumpDownload or AdJumpScheme.
    return AdJumpWebView;
  }

  @Override
  public void onLifeCycle(int lifeCycle) {

  }

  @Override
  public String getHtmlSnippet() {
    return null;
  }

  @Override
  public boolean showInteractionAd(Activity activity) {
    // False tells the caller that this bean did not show anything; the two show methods below
    // behave the same way.
    return false;
  }

  @Override
  public boolean showFullScreenVideoAd(Activity activity) {
    return false;
  }

  @Override
  public boolean showRewardVideoAd(Activity activity) {
    return false;
  }

  @Override
  public String getBrandName() {
    return null;
  }

  @Override
  public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
  }

  @Override
  public int getAppScore() {
    return 0;
  }

  @Override
  public long getDownloadCount() {
    return 0;
  }

  @Override
  public void recordImpression(View nativeAdView, int x, int y, long timeOffsetDown, long timeOffsetUp) {

  }

  @Override
  public void handleClick(View view, int origin) {

  }

  @Override
  public void handleClick(View clickView, int dx, int dy, int ux, int uy) {

  }

  @Override
  public String getAppPackage() {
    return null;
  }

  @Override
  public void setDrawVideoListener(DrawVideoListener drawVideoListener) {

  }

  @Override
  public void negativeFeedback() {
  }

  @Override
  public long getAppSize() {
    return 0;
  }

  @Override
  public double getAppPrice() {
    return 0;
  }

  @Override
  public Object setSdkAdParams(Object... objects) {
    return null;
  }

  @Override
  public void setAdSource(int adSource){
    this.adSource = adSource;
  }



  @Override
  public Object getSdkAdParams(Object... objects) {
    return null;
  }

  @Override
  public void setPauseIcon(Bitmap bitmap, int iconWidth) {
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }


  /**
   * Leaves pid, adSource and appid at null, 0 and null until the setters or direct field writes
   * run.
   */
  public AbsThridSdkAdBean() {
  }
  public AbsThridSdkAdBean(String pid ,int adSource){
    this.pid = pid;
    this.adSource = adSource;
  }

  /**
   * appid comes before pid, and both are Strings, so swapped arguments still compile but store
   * each value in the other field.
   */
  public AbsThridSdkAdBean(String appid,String pid ,int adSource){
    this.appid = appid;
    this.pid = pid;
    this.adSource = adSource;
  }



}
