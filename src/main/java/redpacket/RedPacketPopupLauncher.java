/*
 * Chooses and shows one red-packet popup from the result of a condition check. showPopup builds an
 * anonymous ExcuteConditionLogic, refreshes user state, sets the caller's source as its mode and
 * executes it, returning execute()'s result. All dialog work happens in onConditionResult, which
 * picks a dialog by the node's client type and, after showing one, records the popup show time.
 */
package redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.ExcuteConditionLogic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import adolescent.AdolescentModeHelper;

public class RedPacketPopupLauncher {

    /**
     * Bundle keys for the entrance and channel dialogs; showPopup fills only from, type, pop_for
     * and data.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_DATA2 = "data2";
    public static final String KEY_EXT = "ext";
    public static final String KEY_HASCODE = "hascode";
    public static final String KEY_IS_AUTO = "is_auto";
    public static final int MODE_OPEN = 1;
    public static final int MODE_CLOSE = 2;

    // popup mode
    public static final int STATE_A = 1;
    public static final int STATE_B = 2;
    public static final int STATE_C = 3;
    public static final String KEY_POP_FOR = "pop_for";
    public static final String KEY_RECORD_ACTION = "record_action";

    // popup source
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_AUTO = 1;
    public static final int FROM_HOME = 1;
    public static final int FROM_SETTING = 2;
    public static final int FROM_TASK = 3;
    /**
     * Sources passed as from; showPopup tests only FROM_EXIT, which can send the default case to
     * the channel dialog.
     */
    public static final int FROM_EXIT = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PopupSource {
    }

    public int source = 0;

    /**
     * Puts source back to FROM_DEFAULT and returns this so the call can be chained.
     */
    public RedPacketPopupLauncher resetSource() {
        this.source = FROM_DEFAULT;
        return this;
    }


    public boolean showPopup(final Activity activity, final int from) {
        return new ExcuteConditionLogic<RedPacketNode>() {

            @Override
            public void onConditionResult(boolean success, RedPacketNode node) {
                // A null node shows nothing, even when success is true, and records no show time.
                if (node == null) {
                    return;
                }
                if (success) {
                    // 青少年模式校验
                    if (AdolescentModeHelper.getInstance().isActive()) {
                        if (node.getClientType() == 6 ||
                                node.getClientType() == 3 ||
                                node.getClientType() == 5) {
                            return;
                        }
                    }
                    // 验证通过，按 clientType 分类型弹窗
                    if (node.getClientType() == 7) {
                        // Type 7 is sent on as type 8 with pop_for 0, whatever node.isEnabled()
                        // returns.
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_FROM, from);
                        bundle.putInt(KEY_TYPE, 8);
                        bundle.putInt(KEY_POP_FOR, 0);
                        bundle.putParcelable(KEY_DATA, node);
                        RedPacketEntranceDialog.show(activity, bundle);
                    } else if (node.getClientType() == 3) {
                        // Types 3, 4 and 5 open their own dialogs, which receive neither from nor
                        // the node.
                        RedPacketSignDialog.showSignDialog(activity);
                    } else if (node.getClientType() == 4) {
                        RedpacketPhoneBindDialog.show5(activity);
                    } else if (node.getClientType() == 5) {
                        RedPacketInvitationDialog.show3(activity);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_FROM, from);
                        bundle.putInt(KEY_TYPE, node.getClientType());
                        // pop_for is 1 for an enabled node and 0 otherwise; e.g. an enabled type-6
                        // node gives type 6 and pop_for 1.
                        bundle.putInt(KEY_POP_FOR, node.isEnabled() ? 1 : 0);
                        bundle.putParcelable(KEY_DATA, node);

                        // The channel dialog is used only when from is FROM_EXIT (4) and imageUrl3
                        // is exactly "taskCenterPopup"; a null imageUrl3 fails TextUtils.equals
                        // and falls to the entrance dialog.
                        if (from == FROM_EXIT && TextUtils.equals(node.getImageUrl3(), "taskCenterPopup")) {
                            RedPacketChannelDialog.Companion.show(activity, bundle);
                        } else {
                            RedPacketEntranceDialog.show(activity, bundle);
                        }

                        // 类型为 6 时再弹出任务引导
                        if (node != null && node.getClientType() == 6) {
                            UserTaskGuideDialog.requestGuide(activity, null);
                        }

                    }
                    // Reached after every dialog branch above, so the show time is recorded once
                    // per shown popup.
                    ExcuteConditionLogic.recordPopupShowTime();
                }
            }
        }.refreshUserState()
                .setMode(from)
                .execute();

    }
}
