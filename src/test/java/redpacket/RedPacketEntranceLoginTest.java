package redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The new-user red packet popup, shown logged out: its open button first asks to log in (the red-packet
 * login screen), and the popup goes.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketEntranceLoginTest {

    @Test
    public void loggedOutOpenAsksToLogInFirst() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketNode node = RedPacketNode.parseEntry(new JSONObject(
                "{\"entryId\":\"40\",\"clientType\":1,\"imageUrl\":\"\",\"jumpUrl\":\"bobo://redpacket\"}"));
        // the popup's arguments as the home popup gives them (from home, the node's type, its node)
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        bundle.putInt("type", node.getClientType());
        bundle.putInt("pop_for", 0);
        bundle.putParcelable("data", node);
        RedPacketEntranceDialog.show(activity, bundle);
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RedPacketEntranceDialog.FRAGMENT_TAG);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.iv_redpacket_entrance_dialog_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the login screen opens", next);
        assertEquals(RedPacketLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RedPacketManager.FROM_LOGIN_WITH_BACK, next.getIntExtra("from", -1));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(RedPacketEntranceDialog.FRAGMENT_TAG));
    }
}
