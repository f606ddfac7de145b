/*
 * Loads five kinds of ads through AdRequest loaders that are created lazily, and passes the
 * results to one AdDataCallback. Each load method picks an ad type from adSource and sets channel
 * and scene on its loader. For the card, wheel and overlay slots it also posts a request to
 * AdManager and sets that type's ad JSON before calling load(). The inner listener classes read
 * the outer listener field, so once release() nulls it no result is delivered. loadPending is
 * cleared when an overlay load starts and is set by FullAdListener.
 */
package ad.paster;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.ad.AdManager;
import ad.model.AdBean;
import adrequest.AdRequest;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.lab.utils.CollectionUtil;

public class PasterAdController {

	/**
	 * Each loader is built on its first use and then reused. Its ad type and callback are fixed by
	 * that call, so a later call with another adSource still loads the first type.
	 */
	public AdRequest mainLoader;

	public AdRequest cardLoader;

	public AdRequest wheelLoader;

	/**
	 * Shared by loadOverlay and loadTimedOverlay. Whichever runs first decides the ad type (129 or
	 * 123) and the forceShow flag its FullAdListener carries.
	 */
	public AdRequest overlayLoader;

	public AdRequest listLoader;

	public boolean loadPending;

	public AdDataCallback listener;

	public PasterAdController(AdDataCallback lis) {
		listener = lis;
	}

	public boolean isLoadPending() {
		return loadPending;
	}

	/**
	 * Forwards the whole list and ignores the paging token next. No callback is made when
	 * CollectionUtil reports the data empty.
	 */
	public class ListAdListener implements AdRequest.AdLoadCallback {

		@Override
		public void onAdLoaded(List<AdBean> data, String next) {
			if (listener != null && !CollectionUtil.empty(data)) {
				listener.onAdListUpdated(data);
			}
		}

		@Override
		public void onFailure(NetException e) {
		}

	}

	/**
	 * Delivers only the first ad of a result. An empty list or a null first element produces no
	 * callback.
	 */
	public class SingleAdListener implements AdRequest.AdLoadCallback {

		@Override
		public void onAdLoaded(List<AdBean> data, String next) {
			if (listener != null && data != null && !data.isEmpty()) {
				AdBean ad = data.get(0);
				if (ad != null) {
					listener.onAdLoaded(ad);
				}
			}
		}

		@Override
		public void onFailure(NetException e) {

		}

	}

	/**
	 * Used by loadWheelBanner. If AdManager accepts the ad's source, the ad is swapped for
	 * AdManager.attachAd's result for this adType. If that result has no third-party SDK bean it
	 * is dropped; otherwise its creative type is forced to 1. Only creative types 1 or 2 reach
	 * onAdRemoved.
	 */
	public class CreativeAdListener implements AdRequest.AdLoadCallback {

		public int adType;

		public CreativeAdListener(int adType) {
			this.adType = adType;
		}

		@Override
		public void onAdLoaded(List<AdBean> data, String next) {
			if (listener != null && data != null && !data.isEmpty()) {
				AdBean ad = data.get(0);
				if (AdManager.getInstance().isValidAdId(ad.getSource())) {
					ad = AdManager.getInstance().attachAd(ad, adType);
					if (ad.getThridSdkAdBean() == null) {
						return;
					} else {
						ad.setCreative_type(1);
					}
				}
				if (ad.getCreative_type() == 1 || ad.getCreative_type() == 2) {
					listener.onAdRemoved(ad);

				}
			}
		}

		@Override
		public void onFailure(NetException e) {

		}

	}

	/**
	 * Same filtering as CreativeAdListener, used by loadCardBanner, but it delivers through
	 * onAdResult(false, false, ad).
	 */
	public class OverlayAdListener implements AdRequest.AdLoadCallback {

		public int adType;

		public OverlayAdListener(int adType) {
			this.adType = adType;
		}

		@Override
		public void onAdLoaded(List<AdBean> data, String next) {
			if (listener != null && data != null && !data.isEmpty()) {
				AdBean ad = data.get(0);
				if (AdManager.getInstance().isValidAdId(ad.getSource())) {
					ad = AdManager.getInstance().attachAd(ad, adType);
					if (ad.getThridSdkAdBean() == null) {
						return;
					} else {
						ad.setCreative_type(1);
					}
				}
				if (ad.getCreative_type() == 1 || ad.getCreative_type() == 2) {
					listener.onAdResult(false, false, ad);
				}
			}
		}

		@Override
		public void onFailure(NetException e) {

		}

	}

	/**
	 * Ads whose source AdManager does not accept pass through without any creative-type check.
	 * loadPending becomes true after a delivered result, an empty result or a failure. When
	 * attachAd yields no SDK bean the method returns early and loadPending stays false.
	 */
	public class FullAdListener implements AdRequest.AdLoadCallback {

		public int adType;
		public boolean forceShow;

		public FullAdListener(int adType, boolean forceShow) {
			this.adType = adType;
			this.forceShow = forceShow;
		}

		@Override
		public void onAdLoaded(List<AdBean> data, String next) {
			if (listener != null && data != null && !data.isEmpty()) {
				AdBean ad = data.get(0);
				if (AdManager.getInstance().isValidAdId(ad.getSource())) {
					ad = AdManager.getInstance().attachAd(ad, adType);
					if (ad.getThridSdkAdBean() == null) {
						return;
					}
				}
				listener.onAdLoadedWithCache(ad, forceShow);
			}
			loadPending = true;
		}

		@Override
		public void onFailure(NetException e) {
			loadPending = true;
		}

	}

	/**
	 * adSource 4 and 5 load nothing. Unlike the card, wheel and overlay slots, no AdManager
	 * request or ad JSON is set here.
	 */
	public void loadListAd(@NonNull String channelId, String scene, int adSource) {

		if (adSource == 4) {
			return;
		}

		if (adSource == 5) {
			return;
		}

		if (listLoader == null) {
			listLoader = new AdRequest(124, new ListAdListener());
		}

		listLoader.setChannelId(channelId);
		listLoader.setScene(scene);
		listLoader.load();

	}

	/**
	 * Type 103 by default, 115 for adSource 4 and 117 for adSource 5. It takes effect only on the
	 * call that creates mainLoader.
	 */
	public void loadMainBanner(@NonNull String channelId, String scene, int adSource) {
		int adType = 103;
		if (adSource == 4) {
			adType = 115;
		} else if (adSource == 5) {
			adType = 117;
		}

		if (mainLoader == null) {
			mainLoader = new AdRequest(adType, new SingleAdListener());
		}

		mainLoader.setChannelId(channelId);
		mainLoader.setScene(scene);
		mainLoader.load();
	}

	/**
	 * An empty channelId returns before anything is requested. The type is 107, 116 or 118, chosen
	 * from adSource by the same rule as the main banner.
	 */
	public void loadCardBanner(@NonNull String channelId, String scene, int adSource, Activity activity) {

		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		int adType = 107;

		if (adSource == 4) {
			adType = 116;
		} else if (adSource == 5) {
			adType = 118;
		}

		if (cardLoader == null) {
			cardLoader = new AdRequest(adType, new OverlayAdListener(adType));
		}

		AdManager.getInstance().postRequest(adType, scene, activity);
		cardLoader.setChannelId(channelId);
		cardLoader.setScene(scene);
		cardLoader.setAdJson(AdManager.getInstance().getAdJson(adType));
		cardLoader.load();
	}

	/**
	 * Type 121 by default or 127 for adSource 4. adSource 5 returns without loading.
	 */
	public void loadWheelBanner(@NonNull String channelId, String scene, int adSource, Activity activity) {

		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		int adType = 121;

		if (adSource == 4) {
			adType = 127;
		} else if (adSource == 5) {
			return;
		}
		if (wheelLoader == null) {
			wheelLoader = new AdRequest(adType, new CreativeAdListener(adType));
		}

		AdManager.getInstance().postRequest(adType, scene, activity);
		wheelLoader.setChannelId(channelId);
		wheelLoader.setScene(scene);
		wheelLoader.setAdJson(AdManager.getInstance().getAdJson(adType));
		wheelLoader.load();

	}

	/**
	 * Only adSource 4 loads, with type 129 and forceShow true. loadPending is cleared even when
	 * channelId is empty or adSource differs, and in those cases nothing sets it back.
	 */
	public void loadOverlay(@NonNull String channelId, String scene, int adSource, Activity activity) {
		loadPending = false;

		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		if (adSource == 4) {
			if (overlayLoader == null) {
				overlayLoader = new AdRequest(129, new FullAdListener(129, true));
			}
			AdManager.getInstance().postRequest(129, scene, activity);
			overlayLoader.setChannelId(channelId);
			overlayLoader.setScene(scene);
			overlayLoader.setAdJson(AdManager.getInstance().getAdJson(129));
			overlayLoader.load();
		}

	}

	/**
	 * forceLoad reaches FullAdListener only when this call creates overlayLoader.
	 */
	public void loadTimedOverlay(@NonNull String channelId, String scene, int adSource, boolean forceLoad, Activity activity) {
		loadPending = false;

		if (TextUtils.isEmpty(channelId)) {
			return;
		}

		int adType = 123;

		if (adSource == 4) {
			return;
		}

		if (adSource == 5) {
			return;
		}

		if (overlayLoader == null) {
			overlayLoader = new AdRequest(adType, new FullAdListener(adType, forceLoad));
		}
		AdManager.getInstance().postRequest(adType, scene, activity);
		overlayLoader.setChannelId(channelId);
		overlayLoader.setScene(scene);
		overlayLoader.setAdJson(AdManager.getInstance().getAdJson(adType));
		overlayLoader.load();
	}

	/** 停止所有广告接收 **/
	public void release() {
		// Nulling the callback first means results that arrive later are dropped by the listeners'
		// null checks.
		listener = null;
		if (mainLoader != null) {
			mainLoader.release();
		}
		if (cardLoader != null) {
			cardLoader.release();
		}

		if (wheelLoader != null) {
			wheelLoader.release();
		}

		if (overlayLoader != null) {
			overlayLoader.release();
		}
	}

	/** 暂停所有广告接收 **/
	public void pauseAll() {
		if (mainLoader != null) {
			mainLoader.pause();
		}
		if (cardLoader != null) {
			cardLoader.pause();
		}

		if (overlayLoader != null) {
			overlayLoader.pause();
		}
	}

}
