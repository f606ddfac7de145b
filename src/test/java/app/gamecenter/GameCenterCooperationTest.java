package app.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Game push messages: a common message is kept for the push dialog; one with no type, or whose root is
 * no object, is only warned about.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterCooperationTest {

    @Test
    public void commonMessageIsKeptForTheDialog() {
        GameCenterCooperation cooperation = new GameCenterCooperation();
        cooperation.onPushMessage("{\"type\":\"common\",\"text\":\"开始\",\"scheme\":\"bbgame://home\"}");

        assertNotNull(cooperation.pendingPushMessage);
        assertEquals("bbgame://home", cooperation.pendingPushMessage.scheme);
    }

    @Test
    public void messageWithoutTypeOrObjectIsLeftAlone() {
        GameCenterCooperation cooperation = new GameCenterCooperation();
        cooperation.onPushMessage("{\"text\":\"开始\",\"scheme\":\"bbgame://home\"}");
        cooperation.onPushMessage("[\"common\"]");

        assertNull(cooperation.pendingPushMessage);
    }
}
