/*
 * Shows the reward task center as a web page inside a pull-to-refresh layout, built on the
 * BbWebViewFragment web view machinery. Page loads go through loadTaskPage. A forced load rebuilds
 * the URL with getDefaultUrl and reloads the web view. A soft load asks the page's own script to
 * reload and falls back to a forced load after five seconds. Worker-handler messages 2457 and 4096
 * act as timeouts for the refresh header and for the script reply, and refreshComplete cancels the
 * header timeout. EventBus events for tab switches and login, the retry button and the page
 * callbacks all feed back into loadTaskPage.
 */
package com.kg.v1.task;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.Tips;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.eventbus.TaskCenterEvent;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.redpacket.RedPacketLoginActivity;
import com.kg.v1.view.pull_refresh.PtrClassicFrameLayout;
import com.kg.v1.view.pull_refresh.PtrFrameLayout;
import com.kg.v1.webview.BbWebViewFragment;
import com.kg.v1.webview.xwebview.BBWebView;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import app.activity.ShareInfo;
import app.activity.SimpleResponse;
import bridge.BridgeCallback;
import app.prefs.BoboConfig;
import app.refresh.DefaultRefreshHandler;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;
import app.webcache.BbWebResourceCacheManager;
import event.UserLoginEvent2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ui.pulltorefresh.PullViewCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;

@Deprecated
public class TaskCenterFragment extends BbWebViewFragment implements View.OnClickListener {
   /**
    * Address read from the "bobo.redpack.course" config entry; it is opened when the customer icon
    * or text is tapped, and nothing happens while it is empty.
    */
   public String mCourseUrl;
   /**
    * Bonus node fetched from RedPacketConfiguration by getDefaultUrl the first time it is null,
    * then reused for later URLs.
    */
   public RedPacketNode mDailyTask;
   /**
    * Inflated once and kept, so a recreated view reuses the same layout tree.
    */
   public View mMainView;
   /**
    * Set true when a page finishes loading with a network and no error, and false on the error
    * path and when a view is created; it is static, so all instances share it.
    */
   public static boolean sIsWebhasbeLoaded;
   public TaskCenterFragment.ViewHolder mViewHolder;
   public String TAG = "TaskCenterFragment";
   /**
    * The what code of the delayed message that ends a pull-to-refresh after five seconds;
    * handleMessageImpl answers it with refreshComplete.
    */
   public final int AUTO_CLOSE_REFRESH = 2457;
   /**
    * The what code of the delayed message that turns a soft reload into a forced one when the
    * page's script has not answered within five seconds.
    */
   public final int WEB_REFRESH_FORCE = 4096;
   public DefaultRefreshHandler mPtrDefaultHandler = new DefaultRefreshHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout layout) {
         // Close the pull-to-refresh header after 5s if the page does not answer
         TaskCenterFragment.this.mWorkerHandler.sendEmptyMessageDelayed(2457, 5000L);
         TaskCenterFragment.this.loadTaskPage(false);
      }
   };
   /**
    * Index from the last state-1 TaskCenterEvent; it is -1 until one arrives, and 6 is the index
    * at which this page reloads.
    */
   public int mCurIndex = -1;
   /**
    * Attached by bindEvent only while the user is logged out, so a tap on the web view opens the
    * login screen.
    */
   public TaskWebView.OnWebClickListener mOnWebClickListener = new TaskWebView.OnWebClickListener() {
      @Override
      public void onClick() {
         RedPacketLoginActivity.startLogin(TaskCenterFragment.this.getActivity(), false, -100, null);
      }
   };
   /**
    * True after loadErrorPage; a forced load clears it, and onClientPageFinished treats a set flag
    * as a failed load.
    */
   public boolean isError;
   /**
    * Login state seen at the last load; loadTaskPage compares it with the current state to decide
    * whether to force a reload.
    */
   public boolean isLogin = false;
   /**
    * Task id for the next URL only; getDefaultUrl appends it once and then clears it.
    */
   public String mTaskId = null;
   /**
    * Set when a tab event switches to index 6 from a different index.
    */
   public boolean isSwitched = false;

   /**
    * Runs on each show, so the web view's click-to-login listener follows the current login state:
    * it is attached when logged out and removed when logged in.
    */
   private void bindEvent() {
      this.mViewHolder.refreshLayout.setPtrHandler(this.mPtrDefaultHandler);
      if(!KgUserInfo.getInstance().isActive()) {
         this.mViewHolder.webView.setmOnWebClickListener(this.mOnWebClickListener);
      } else {
         this.mViewHolder.webView.setmOnWebClickListener(null);
      }

      this.mViewHolder.customerText.setOnClickListener(this);
      this.mViewHolder.customerIcon.setOnClickListener(this);
   }

   /**
    * Builds a task URL for any source. It takes the bonus node's jump URL, strips "&source=0" and
    * appends the given source; with no node, or an empty result, it falls back to a built-in debug
    * or release address. For example, a jump URL ending "?a=1&source=0" with source "3" and task
    * id "9" becomes "?a=1&source=3&taskId=9". Any exception, such as a null jump URL, yields an
    * empty string.
    */
   public static String getTaskUrl(String source, String taskId) {
      String url;
      try {
         url = null;
         ICoinNode taskNode = RedPacketConfiguration.getInstance().getBonusNode();
         if(taskNode != null) {
            url = taskNode.getJumpUrl().replace("&source=0", "") + "&source=" + source;
         }

         if(TextUtils.isEmpty(url)) {
            if(DebugLog.isDebug()) {
                url = "https://task.example/app/task?needLogin=0";
            } else {
                url = "http://203.0.113.10:8122/app/task?needLogin=0";
            }

            url = url + "&source=" + source;
         }

         // An empty or null task id adds nothing; otherwise the id is added as the taskId
         // parameter.
         StringBuilder builder = (new StringBuilder()).append(url);
         String taskParam;
         if(TextUtils.isEmpty(taskId)) {
            taskParam = "";
         } else {
            taskParam = "&taskId=" + taskId;
         }

         url = builder.append(taskParam).toString();
      } catch (Exception e) {
         url = "";
      }

      return url;
   }

   private void initTitle() {
      ShareInfo course = ShareInfo.fromJson2(BoboConfig.getInstance().getString("bobo.redpack.course", ""));
      if(course != null && !TextUtils.isEmpty(course.getShareUrl())) {
         this.mViewHolder.customerText.setText(course.getTitle());
         this.mCourseUrl = course.getShareUrl();
      }

   }

   /**
    * With force true, it reloads the URL from getDefaultUrl with the mask shown; with force false,
    * it asks the loaded page to refresh itself through the cbReloadPage bridge call with type 2.
    */
   private void loadTaskPage(boolean force) {
      // A changed login state always forces a full reload
      if(this.isLogin != KgUserInfo.getInstance().isActive()) {
         this.isLogin = KgUserInfo.getInstance().isActive();
         force = true;
      }

      if(force) {
         String url = this.getDefaultUrl();
         this.mViewHolder.webView.setMaskEnable(true);
         this.loadContentImpl(url);
         DebugLog.d(this.TAG, "loadTaskPage=" + url);
         this.isError = false;
      } else {
         // Fall back to a full reload if the page does not answer within 5s
         this.mWorkerHandler.sendEmptyMessageDelayed(4096, 5000L);
         HashMap<String, Object> params = new HashMap<>();
         params.put("type", Integer.valueOf(2));
         // The reply cancels the 4096 fallback and ends the refresh; a response code of 300 shows
         // the info-error toast, and any other or unparsable reply changes nothing further.
         this.callJsFunctionHanlder("cbReloadPage", params, new BridgeCallback() {
            @Override
            public void onCallBack(String result) {
               TaskCenterFragment.this.mWorkerHandler.removeMessages(4096);
               TaskCenterFragment.this.refreshComplete();
               SimpleResponse response = SimpleResponse.fromJson3(result);
               if(response != null) {
                  if(response.getCode() == 300) {
                     ToastUtils.showShort(TaskCenterFragment.this.getResources().getString(R.string.kg_task_center_toast_inf_error_msg));
                  }

               }
            }
         });
      }

   }

   /**
    * Ends the pull-to-refresh animation, hides the web view mask and drops any pending 2457
    * timeout, so that timeout cannot fire after the page has answered.
    */
   private void refreshComplete() {
      this.mViewHolder.refreshLayout.refreshComplete();
      this.mViewHolder.webView.setMaskEnable(false);
      this.mWorkerHandler.removeMessages(2457);
   }

   /**
    * Lets the page turn pulling on or off; any ongoing refresh is ended first.
    */
   @Override
   public boolean dispatchPullDownEvent(boolean enable) {
      this.refreshComplete();
      this.mViewHolder.refreshLayout.setmTouchEnable(enable);
      return true;
   }

   /**
    * With this false, initCacheSetting skips its setup; loadContentImpl calls initCache itself.
    */
   @Override
   public boolean enableCache() {
      return false;
   }

   @Override
   public boolean enablePageCache(String url) {
      return false;
   }

   /**
    * Binds the base class's tips, web view and title fields from this layout; the web view is the
    * same view the ViewHolder holds as a TaskWebView, so both see the same clients.
    */
   @Override
   public void findViews(View view) {
      this.mTips = (Tips)view.findViewById(R.id.base_tips);
      this.mWebView = (BBWebView)view.findViewById(R.id.base_webview);
      this.mTitleTxt = (TextView)view.findViewById(R.id.base_title);
      this.mWebView.setWebViewClient(this.mViewClient);
      this.mWebView.setWebChromeClient(this.mChrome);
      this.mTips.setTipCallback(this);
      if(!TextUtils.isEmpty(this.title)) {
         this.mTitleTxt.setText(this.title);
      }

   }

   /**
    * Works like getTaskUrl, but the source is fixed at 6 and the task id comes from mTaskId, which
    * is cleared after use so only the next load carries it. The debug and release fallbacks here
    * already include the source; an exception returns an empty string.
    */
   @Override
   public String getDefaultUrl() {
      String url;
      try {
         if(this.mDailyTask == null) {
            this.mDailyTask = RedPacketConfiguration.getInstance().getBonusNode();
         }

         url = null;
         if(this.mDailyTask != null) {
            url = this.mDailyTask.getJumpUrl().replace("&source=0", "") + "&source=6";
         }

         if(TextUtils.isEmpty(url)) {
            if(DebugLog.isDebug()) {
                url = "https://task.example/app/task?needLogin=0&source=6";
            } else {
                url = "http://203.0.113.10:8122/app/task?needLogin=0&source=6";
            }
         }

         StringBuilder builder = (new StringBuilder()).append(url);
         String taskParam;
         if(TextUtils.isEmpty(this.mTaskId)) {
            taskParam = "";
         } else {
            taskParam = "&taskId=" + this.mTaskId;
         }

         url = builder.append(taskParam).toString();
         this.mTaskId = null;
      } catch (Exception e) {
         url = "";
      }

      return url;
   }

   /**
    * Messages 2457 and 4096 are handled here and stop. Message 16 carries a Boolean that disables
    * pulling when true, and is then passed to the base class like any other message. Exceptions,
    * such as a non-Boolean obj, are printed and dropped.
    */
   @Override
   public void handleMessageImpl(Message msg) {
      try {
         if(msg != null && msg.what == 2457) {
            this.refreshComplete();
            return;
         }

         if(msg != null && msg.what == 4096) {
            this.loadTaskPage(true);
            return;
         }

         if(msg != null && msg.what == 16) {
            boolean disableTouch = ((Boolean)msg.obj).booleanValue();
            // XOR with true negates the flag, so touch is enabled exactly when disableTouch is
            // false.
            this.mViewHolder.refreshLayout.setmTouchEnable(disableTouch ^ true);
         }

         super.handleMessageImpl(msg);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Hides the offline layout and removes its click listener, so taps on the hidden area do
    * nothing.
    */
   @Override
   public void hideErrorPage() {
      this.mViewHolder.offlineLayout.setVisibility(View.GONE);
      this.mViewHolder.offlineLayout.setOnClickListener(null);
   }

   @Override
   public void initCacheSetting(String url) {
      if(this.mWebView != null && !TextUtils.isEmpty(url) && this.enableCache()) {
         String realUrl = this.replaceCommonParams(url);
         Map<String, String> requestParams = this.getRequestParams(url);
         this.mWebView.initCache(this.getContext(), realUrl, this.enableCache(), this.enablePageCache(url), requestParams);
      }

   }

   /**
    * Runs only while the fragment is attached and has a web view. It stores the URL with common
    * parameters replaced in loadUrl, initializes the cache for it and marks the load as
    * login-refreshed before loading.
    */
   @Override
   public void loadContentImpl(String url) {
      if(this.isAdded() && this.mWebView != null) {
         this.loadUrl = this.replaceCommonParams(url);
         Map<String, String> requestParams = this.getRequestParams(url);
         this.mWebView.initCache(AppContext.getContext(), this.loadUrl, true, false, requestParams);
         this.mWebView.setLoginRefreshed(true);
         this.mWebView.loadWebUrl(this.loadUrl);
      }

   }

   /**
    * Shows the offline layout with its no-network image. A tap on the layout itself matches no
    * branch in onClick, while the retry button forces a reload.
    */
   @Override
   public void loadErrorPage() {
      this.mViewHolder.offlineLayout.setVisibility(View.VISIBLE);
      this.mViewHolder.offlineLayout.setOnClickListener(this);
      PullViewCompat.setBackground(this.mViewHolder.offlineLayout.findViewById(R.id.iv_no_net_tip), ContextCompat.getDrawable(this.mViewHolder.offlineLayout.getContext(), R.mipmap.common_no_net_tip));
      this.mViewHolder.offlineLayout.findViewById(R.id.tv_retry_btn).setOnClickListener(this);
      DebugLog.d(this.TAG, "loadErrorPage");
      this.isError = true;
   }

   /**
    * The retry button forces a reload; the customer icon and text open mCourseUrl as a scheme, and
    * do nothing if no course address was configured.
    */
   @Override
   public void onClick(View view) {
      if(view.getId() == R.id.tv_retry_btn) {
         this.loadTaskPage(true);
      } else if(view.getId() == R.id.iv_customer_icon || view.getId() == R.id.tv_customer_text) {
         if(TextUtils.isEmpty(this.mCourseUrl)) {
            return;
         }

         SyvaZoHelper.openScheme(this.getActivity(), this.mCourseUrl, null);
      }

   }

   /**
    * A finished page counts as loaded only with a network and no earlier error; the show is then
    * reported with 1 for logged in or 0 otherwise, and the refresh ends. In any other case the
    * error page is shown.
    */
   @Override
   public void onClientPageFinished(WebView view, String url) {
      super.onClientPageFinished(view, url);
      if(NetworkUtils.isNetworkAvailabe(this.getContext()) && !this.isError) {
         sIsWebhasbeLoaded = true;
         StatisticsReporter reporter = StatisticsReporter.getInstance();
         boolean loggedIn = KgUserInfo.getInstance().isActive();
         byte loginFlag;
         if(loggedIn) {
            loginFlag = 1;
         } else {
            loginFlag = 0;
         }

         reporter.reportRedMeShow(loginFlag);
         this.refreshComplete();
      } else {
         this.loadErrorPage();
         sIsWebhasbeLoaded = false;
      }

   }

   @Override
   public void onClientPageProgress(WebView view, int progress) {
      DebugLog.e(this.TAG, "onClientPageProgress=" + progress);
      // Progress above 10 is taken as a sign that the page is answering, so the refresh header and
      // mask are dropped early.
      if(progress > 10) {
         this.refreshComplete();
      }

   }

   @Override
   public void onClientReceivedError(WebView view) {
      super.onClientReceivedError(view);
      this.loadErrorPage();
   }

   /**
    * mMainView survives view recreation, but the ViewHolder and base views are rebound each time;
    * registering on EventBus here pairs with unregistering in onDestroyView.
    */
   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      if(this.mMainView == null) {
         this.mMainView = View.inflate(this.getContext(), R.layout.kg_main_task_pager, null);
      }

      this.mViewHolder = new TaskCenterFragment.ViewHolder(this.mMainView);
      this.findViews(this.mMainView);
      EventBus.getDefault().register(this);
      return this.mMainView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      EventBus.getDefault().unregister(this);
   }

   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Only the drawing cache is released on hide; the loaded page stays in place.
      if(hidden && this.mWebView != null) {
         this.mWebView.destroyDrawingCache();
      }

   }

   /**
    * Serves a URL from the local resource cache when a cached file exists and its MIME type is
    * known; returning null lets the web view fetch it normally. An IOException also leaves the
    * response null.
    */
   @Override
   public WebResourceResponse onShouldInterceptRequest(WebView view, String url) {
      DebugLog.e("BbWebResourceCacheManager", "onShouldInterceptRequest=" + url);
      String cachePath = BbWebResourceCacheManager.getInstance().getCachedPath(url);
      WebResourceResponse response = null;
      if(!TextUtils.isEmpty(cachePath)) {
         try {
            FileInputStream stream = new FileInputStream(new File(cachePath));
            String mime = BbWebResourceCacheManager.getMimeType(cachePath);
            DebugLog.e("BbWebResourceCacheManager", "mime=" + mime + " assetsPath=" + cachePath);
            // Without a MIME type, the stream opened above is closed here, since no response would
            // take ownership of it.
            if(TextUtils.isEmpty(mime)) {
               stream.close();
               return null;
            }

            response = new WebResourceResponse(mime, "UTF-8", stream);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return response;
   }

   /**
    * The null check covers a show before onCreateView has built the holder; after that, each show
    * triggers a soft reload and rebinds the listeners for the current login state.
    */
   @Override
   public void onShowUI() {
      super.onShowUI();
      if(this.mViewHolder != null) {
         this.loadTaskPage(false);
         this.bindEvent();
      }
   }

   /**
    * State 0 always asks for a soft reload. State 1 records the current tab: arriving at index 6
    * from another tab sets isSwitched, while a repeated 6 triggers a soft reload. For example,
    * indexes -1 then 6 set isSwitched, and a second 6 reloads.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onTaskCenterEvent(TaskCenterEvent event) {
      if(event.mState == 0) {
         this.loadTaskPage(false);
      }

      if(event.mState == 1) {
         if(event.mIndex == 6 && this.mCurIndex != 6) {
            this.isSwitched = true;
         }

         if(event.mIndex == 6 && this.mCurIndex == 6) {
            this.loadTaskPage(false);
         }

         this.mCurIndex = event.mIndex;
      }

   }

   /**
    * A login event reloads only while index 6 is current; loadTaskPage then forces a full reload
    * if the recorded login state differs from the current one.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onUserLoginEvent(UserLoginEvent2 event) {
      if(this.mCurIndex == 6) {
         this.loadTaskPage(false);
      }

   }

   /**
    * Runs after onCreateView, so mViewHolder exists; recording isLogin here keeps the first soft
    * load from forcing a reload unless the login state later changes.
    */
   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.isError = false;
      this.mViewHolder.webView.setMaskEnable(true);
      this.isLogin = KgUserInfo.getInstance().isActive();
      SkinManager.getInstance().applySkin(this.mMainView, true);
      this.initTitle();
      this.bindEvent();
      this.mViewHolder.refreshLayout.setmTouchEnable(true);
      sIsWebhasbeLoaded = false;
   }

   /**
    * Business type 1 jumps with source 3 and any other type with source 2; empty schemes are
    * ignored.
    */
   @Override
   public void schemaJump(String scheme) {
      if(!TextUtils.isEmpty(scheme)) {
         int source;
         if(this.businessType == 1) {
            source = 3;
         } else {
            source = 2;
         }

         SyvaZoHelper.tryJump(this.getActivity(), scheme, source);
      }
   }

   /**
    * Only stores the id; it takes effect at the next getDefaultUrl call, that is, the next forced
    * load.
    */
   public void startTask(String mTaskId) {
      this.mTaskId = mTaskId;
   }

   /**
    * Looks up the task page's views once per onCreateView; webView reads the same id as the base
    * class's mWebView.
    */
   public static class ViewHolder {
      public TaskWebView webView;
      public PtrClassicFrameLayout refreshLayout;
      public Tips tips;
      public ImageView customerIcon;
      public TextView customerText;
      public TextView retryBtn;
      public RelativeLayout offlineLayout;

      public ViewHolder(View view) {
         this.webView = (TaskWebView)view.findViewById(R.id.base_webview);
         this.refreshLayout = (PtrClassicFrameLayout)view.findViewById(R.id.layout_refresh);
         this.tips = (Tips)view.findViewById(R.id.base_tips);
         this.customerIcon = (ImageView)view.findViewById(R.id.iv_customer_icon);
         this.customerText = (TextView)view.findViewById(R.id.tv_customer_text);
         this.retryBtn = (TextView)view.findViewById(R.id.tv_retry_btn);
         this.offlineLayout = (RelativeLayout)view.findViewById(R.id.layout_offline);
      }
   }
}
