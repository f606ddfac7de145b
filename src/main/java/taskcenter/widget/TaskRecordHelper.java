package taskcenter.widget;

import android.text.TextUtils;

import com.mirovex.v3.model.taskcenterbean.CheckinAdsBean;
import com.mirovex.v3.model.taskcenterbean.TaskBean;

import java.util.LinkedHashMap;
import java.util.Map;

import app.statistics.StatisticsReporter;
import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * 任务中心埋点记录
 */
@Metadata(bv = {1, 0, 3}, mv = {1, 1, 16}, d2 = {"Lcom/kg/v1/task_center/common/TaskCenterRecordHelper;", "", "()V", "Companion", "app_bbRelease"}, k = 1, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"})
public final class TaskRecordHelper {
    public static final Reporter Companion = new Reporter((DefaultConstructorMarker)null);

   public static final class Reporter {
      public Reporter() {
      }

      public Reporter(DefaultConstructorMarker marker) {
         this();
      }

      public static void reportCheckInClick$default(TaskRecordHelper.Reporter reporter, TaskBean taskBean, boolean checked, String tag, boolean fromButton, int entrance, int mask, Object handler) {
         if ((mask & 1) != 0) {
            taskBean = null;
         }

         if ((mask & 8) != 0) {
            fromButton = true;
         }

         if ((mask & 16) != 0) {
            entrance = 1;
         }

         reporter.reportCheckInClick(taskBean, checked, tag, fromButton, entrance);
      }

      public static void reportRedInNativeClick$default(TaskRecordHelper.Reporter reporter, int module, int district, TaskBean taskBean, int mask, Object handler) {
         if ((mask & 1) != 0) {
            module = 0;
         }

         if ((mask & 4) != 0) {
            taskBean = null;
         }

         reporter.reportRedInNativeClick(module, district, taskBean);
      }

      public static void reportRedInNativeShow$default(TaskRecordHelper.Reporter reporter, int module, int district, TaskBean taskBean, int mask, Object handler) {
         if ((mask & 1) != 0) {
            module = 0;
         }

         if ((mask & 4) != 0) {
            taskBean = null;
         }

         reporter.reportRedInNativeShow(module, district, taskBean);
      }

      public static void reportRedInNativeShowDetail$default(TaskRecordHelper.Reporter reporter, int from, String taskId, int btnFrom, int type, int module, int mask, Object handler) {
         if ((mask & 1) != 0) {
            from = 0;
         }

         if ((mask & 2) != 0) {
            taskId = null;
         }

         if ((mask & 4) != 0) {
            btnFrom = -1;
         }

         if ((mask & 8) != 0) {
            type = -1;
         }

         if ((mask & 16) != 0) {
            module = -1;
         }

         reporter.reportRedInNativeShowDetail(from, taskId, btnFrom, type, module);
      }

      public static void reportRedInNativeWordClick$default(TaskRecordHelper.Reporter reporter, int btnFrom, String word, int from, int mask, Object handler) {
         if ((mask & 2) != 0) {
            word = "";
         }

         if ((mask & 4) != 0) {
            from = 0;
         }

         reporter.reportRedInNativeWordClick(btnFrom, word, from);
      }

      public static void reportTaskShow$default(TaskRecordHelper.Reporter reporter, int from, String taskId, int module, int btnFrom, int mask, Object handler) {
         if ((mask & 1) != 0) {
            from = 0;
         }

         if ((mask & 2) != 0) {
            taskId = null;
         }

         if ((mask & 4) != 0) {
            module = -1;
         }

         if ((mask & 8) != 0) {
            btnFrom = -1;
         }

         reporter.reportTaskShow(from, taskId, module, btnFrom);
      }

      public final void reportRedInNativeClick(int module, int district, @Nullable TaskBean taskBean) {
         Map<String, String> params = new LinkedHashMap<>();
         params.put("from", String.valueOf(0));
         KgUserInfo userInfo = KgUserInfo.getInstance();
         String login;
         if (userInfo.isActive()) {
            login = "1";
         } else {
            login = "0";
         }

         params.put("login", login);
         userInfo = KgUserInfo.getInstance();
         String userId = userInfo.getUserId();
         params.put("uid", userId);
         params.put("module", String.valueOf(module));
         if (district > 0) {
            params.put("district", String.valueOf(district));
            if (taskBean != null) {
               switch(district) {
               case 6:
                  TaskBean.Node left = taskBean.getLeft();
                  if (left != null) {
                     String id = left.id;
                     params.put("taskId", id != null ? id : "0");
                  }
                  break;
               case 7:
                  TaskBean.Node right = taskBean.getRight();
                  if (right != null) {
                     String id = right.id;
                     params.put("taskId", id != null ? id : "0");
                  }
               }
            }
         }

         StatisticsReporter.sendStatistic("red_in_native_click", params);
      }

      public final void reportRedInNativeShow(int module, int district, @Nullable TaskBean taskBean) {
         Map<String, String> params = new LinkedHashMap<>();
         params.put("from", String.valueOf(0));
         KgUserInfo userInfo = KgUserInfo.getInstance();
         String login;
         if (userInfo.isActive()) {
            login = "1";
         } else {
            login = "0";
         }

         params.put("login", login);
         userInfo = KgUserInfo.getInstance();
         String userId = userInfo.getUserId();
         params.put("uid", userId);
         params.put("module", String.valueOf(module));
         if (district > 0) {
            params.put("district", String.valueOf(district));
            if (taskBean != null) {
               switch(district) {
               case 4:
                  TaskBean.Node left = taskBean.getLeft();
                  if (left != null) {
                     String id = left.id;
                     params.put("taskId", id != null ? id : "0");
                  }
                  break;
               case 5:
                  TaskBean.Node right = taskBean.getRight();
                  if (right != null) {
                     String id = right.id;
                     params.put("taskId", id != null ? id : "0");
                  }
               }
            }
         }

         StatisticsReporter.sendStatistic("red_in_native_show", params);
      }

      @JvmOverloads
      public final void reportRedInNativeShowDetail(int from, @Nullable String taskId, int btnFrom, int type) {
         reportRedInNativeShowDetail$default(this, from, taskId, btnFrom, type, 0, 16, null);
      }

      @JvmOverloads
      public final void reportRedInNativeShowDetail(int from, @Nullable String taskId, int btnFrom, int type, int module) {
         Map<String, String> params = new LinkedHashMap<>();
         params.put("from", String.valueOf(from));
         KgUserInfo userInfo = KgUserInfo.getInstance();
         String value;
         if (userInfo.isActive()) {
            value = "1";
         } else {
            value = "0";
         }

         params.put("login", value);
         userInfo = KgUserInfo.getInstance();
         value = userInfo.getUserId();
         params.put("uid", value);
         if (btnFrom > 0) {
            params.put("btnFrom", String.valueOf(btnFrom));
         }

         if (module > 0) {
            params.put("module", String.valueOf(module));
         }

         if (type > 0) {
            params.put("type", String.valueOf(type));
         }

         if (taskId != null) {
            params.put("taskId", taskId);
         }

         StatisticsReporter.sendStatistic("red_in_native_show", params);
      }

      @JvmOverloads
      public final void reportRedInNativeWordClick(int btnFrom) {
         reportRedInNativeWordClick$default(this, btnFrom, null, 0, 6, null);
      }

      @JvmOverloads
      public final void reportRedInNativeWordClick(int btnFrom, @NotNull String word) {
         reportRedInNativeWordClick$default(this, btnFrom, word, 0, 4, null);
      }

      @JvmOverloads
      public final void reportRedInNativeWordClick(int btnFrom, @NotNull String word, int from) {
         Map<String, String> params = new LinkedHashMap<>();
         params.put("from", String.valueOf(from));
         KgUserInfo userInfo = KgUserInfo.getInstance();
         String value;
         if (userInfo.isActive()) {
            value = "1";
         } else {
            value = "0";
         }

         params.put("login", value);
         userInfo = KgUserInfo.getInstance();
         value = userInfo.getUserId();
         params.put("uid", value);
         params.put("btnFrom", String.valueOf(btnFrom));
         if (!TextUtils.isEmpty(word)) {
            params.put("word", word);
         }

         StatisticsReporter.sendStatistic("red_in_native_click", params);
      }

      @JvmOverloads
      public final void reportShowByModule(int from) {
         reportRedInNativeShowDetail$default(this, from, null, 0, 0, 0, 30, null);
      }

      @JvmOverloads
      public final void reportShowByModuleAndTag(int from, @Nullable String taskId) {
         reportRedInNativeShowDetail$default(this, from, taskId, 0, 0, 0, 28, null);
      }

      @JvmOverloads
      public final void reportShowByModuleBtn(int from, @Nullable String taskId, int btnFrom) {
         reportRedInNativeShowDetail$default(this, from, taskId, btnFrom, 0, 0, 24, null);
      }

      @JvmOverloads
      public final void reportTaskShow() {
         reportTaskShow$default(this, 0, null, 0, 0, 15, null);
      }

      @JvmOverloads
      public final void reportTaskShow(int from) {
         reportTaskShow$default(this, from, null, 0, 0, 14, null);
      }

      @JvmOverloads
      public final void reportTaskShow(int from, @Nullable String taskId) {
         reportTaskShow$default(this, from, taskId, 0, 0, 12, null);
      }

      @JvmOverloads
      public final void reportTaskShow(int from, @Nullable String taskId, int module) {
         reportTaskShow$default(this, from, taskId, module, 0, 8, null);
      }

      @JvmOverloads
      public final void reportTaskShow(int from, @Nullable String taskId, int module, int btnFrom) {
         Map<String, String> params = new LinkedHashMap<>();
         params.put("from", String.valueOf(from));
         KgUserInfo userInfo = KgUserInfo.getInstance();
         String value;
         if (userInfo.isActive()) {
            value = "1";
         } else {
            value = "0";
         }

         params.put("login", value);
         userInfo = KgUserInfo.getInstance();
         value = userInfo.getUserId();
         params.put("uid", value);
         if (btnFrom > 0) {
            params.put("btnFrom", String.valueOf(btnFrom));
         }

         if (module > 0) {
            params.put("module", String.valueOf(module));
         }

         if (taskId != null) {
            params.put("taskId", taskId);
         }

         StatisticsReporter.sendStatistic("task_show", params);
      }

      @JvmOverloads
      public final void reportCheckInClick(@Nullable TaskBean taskBean, boolean checked, @NotNull String tag) {
         reportCheckInClick$default(this, taskBean, checked, tag, false, 0, 24, null);
      }

      @JvmOverloads
      public final void reportCheckInClick(@Nullable TaskBean taskBean, boolean checked, @NotNull String tag, boolean fromButton) {
         reportCheckInClick$default(this, taskBean, checked, tag, fromButton, 0, 16, null);
      }

      @JvmOverloads
      public final void reportCheckInClick(@Nullable TaskBean taskBean, boolean checked, @NotNull String tag, boolean fromButton, int entrance) {
         if (taskBean != null) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("from", "0");
            params.put("module", "1");
            KgUserInfo userInfo = KgUserInfo.getInstance();
            String value;
            if (userInfo.isActive()) {
               value = "1";
            } else {
               value = "0";
            }

            params.put("login", value);
            userInfo = KgUserInfo.getInstance();
            value = userInfo.getUserId();
            params.put("uid", value);
            if (!fromButton) {
               if (entrance == 1) {
                  CheckinAdsBean checkInAds = taskBean.getConfigs().getCheckInAds();
                  if (checkInAds.getFinish() == 0) {
                     value = "3";
                  } else {
                     value = "5";
                  }
               } else {
                  value = "4";
               }
            } else if (checked) {
               value = "1";
            } else {
               value = "2";
            }

            params.put("btnFrom", value);
            params.put("district", String.valueOf(2));
            if (entrance == 1) {
               CheckinAdsBean checkInAds = taskBean.getConfigs().getCheckInAds();
               String taskId = checkInAds.getTaskId();
               params.put("taskId", taskId);
            }

            if (entrance == 1) {
               if (checked) {
                  value = "3";
               } else {
                  value = "4";
               }
            } else if (checked) {
               value = "1";
            } else {
               value = "2";
            }

            params.put("type", value);
            StatisticsReporter.sendStatistic("red_in_native_click", params);
         }

      }

      @JvmOverloads
      public final void reportCheckInState(boolean checked, @NotNull String tag) {
         reportCheckInClick$default(this, null, checked, tag, false, 0, 25, null);
      }

      @JvmOverloads
      public final void reportDefault() {
         reportRedInNativeShowDetail$default(this, 0, null, 0, 0, 0, 31, null);
      }
   }
}
