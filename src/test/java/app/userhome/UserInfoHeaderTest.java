/*
 * Uses a dynamic proxy for UploadService, registered under the upload component's key in
 * ServiceLocator, to watch which callbacks UserInfoHeader adds and removes. It then drives the
 * header's uploadListener by hand to check that only a finished upload raises the own video count.
 * tearDown unregisters the proxy and clears the signed-in user so neither leaks into other tests.
 */
package app.userhome;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mirovex.v3.model.BbUserInfoWrapper;
import com.mirovex.v3.model.media.BbMediaUserBasicDetails;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.mirovex.v3.model.media.UserStat;

import app.upload3.UploadService;
import service.ServiceLocator;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** The user home's head hears the upload component while its page lives and lets go when the page closes. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoHeaderTest {

    private static final String UPLOAD = "component.bobo.upload";

    @After
    public void tearDown() {
        ServiceLocator.getInstance().unregister(UPLOAD);
        KgUserInfo.getInstance().setUserId(null);
        KgUserInfo.getInstance().setActive(false);
    }

    @Test
    public void headListensToUploadsUntilItsPageCloses() {
        final List<Object> callbacks = new ArrayList<>();
        // Registered before the header is built, because the header adds its listener while being
        // constructed, as the assertion right after shows.
        ServiceLocator.getInstance().register(UPLOAD, Proxy.newProxyInstance(UploadService.class.getClassLoader(),
                new Class<?>[]{UploadService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addCallback")) {
                        callbacks.add(args[0]);
                    } else if (method.getName().equals("removeCallback")) {
                        callbacks.remove(args[0]);
                    }
                    return null;
                }));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        UserInfoHeader head = new UserInfoHeader(activity, true);
        assertEquals(Collections.singletonList(head.uploadListener), callbacks);

        head.markFinished();
        assertEquals(Collections.emptyList(), callbacks);
    }

    @Test
    public void ownVideoCountGrowsOnAFinishedUploadNotOnAPause() {
        // The signed-in id matches the id set on the info below, so the info belongs to the
        // signed-in user.
        KgUserInfo.getInstance().setUserId("u1");
        KgUserInfo.getInstance().setActive(true);
        BbUserInfoWrapper info = new BbUserInfoWrapper();
        info.bbMediaUserBasicDetails = new BbMediaUserBasicDetails();
        info.bbMediaUserBasicDetails.userDetails = new BbMediaUserDetails();
        info.bbMediaUserBasicDetails.userDetails.setUserId("u1");
        info.bbMediaUserBasicDetails.userStat = new UserStat();
        UserInfoHeader head = new UserInfoHeader(Robolectric.buildActivity(FragmentActivity.class).setup().get(), true);
        head.bindData(info);

        head.uploadListener.onUploadPaused(null);
        head.uploadListener.onUploadPaused(null);
        head.uploadListener.onUploadSuccess(null);
        // From a fresh UserStat, two pauses and one success leave the count at 1, so only the
        // success adds to it.
        assertEquals(1, info.bbMediaUserBasicDetails.userStat.getVideoNumOwn());
    }
}
