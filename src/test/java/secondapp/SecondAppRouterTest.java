/*
 * Checks the router table that BaseApp fills during its start. The first test reads
 * YxRouterManager's private static addresses map by reflection, counts its Activity entries, and
 * resolves each one through PackageManager, which finds only activities declared in the manifest.
 * The other two tests register interceptors by name, match them with matchInterCeptor, and remove
 * them from the private interceptorMap in finally, leaving the static registry as it was.
 */
package secondapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.BaseApp;
import com.yixia.router.call.RouterCall;
import com.yixia.router.manager.Address;
import com.yixia.router.manager.InterceptLinkPoint;
import com.yixia.router.manager.Interceptor;
import com.yixia.router.manager.YxRouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * BaseApp's start fills the router table; every screen a "yx:miaopai/..." path names is declared. A route
 * gets only the interceptors registered for its links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppRouterTest {

    @Test
    public void everyRoutedScreenResolves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SecondAppHost is the running application, so BaseApp.getInstance must return that very
        // object.
        assertSame(app, BaseApp.getInstance());
        assertFalse(YxRouterManager.isEmpty());

        Field table = YxRouterManager.class.getDeclaredField("addresses");
        table.setAccessible(true);
        List<String> undeclared = new ArrayList<>();
        int screens = 0;
        // The map is a static field, hence get(null); its values are the registered addresses.
        for (Address address : ((Map<String, Address>) table.get(null)).values()) {
            // Entries whose class is not an Activity are skipped and not counted.
            if (Activity.class.isAssignableFrom(address.getClazz())) {
                screens++;
                Intent intent = new Intent().setComponent(new ComponentName(app, address.getClazz()));
                // A null result means no manifest entry matches this component.
                if (app.getPackageManager().resolveActivity(intent, 0) == null) {
                    undeclared.add(address.getPath());
                }
            }
        }
        // Exactly 20 routed activities, so adding or removing an activity route changes this
        // number.
        assertEquals(20, screens);
        // Comparing against an empty list makes a failure print the paths of any undeclared
        // screens.
        assertEquals(new ArrayList<String>(), undeclared);
        assertSame(YxRouterManager.matchPath("yx:miaopai/home.HomeActivity").getClazz(),
                com.yixia.videoeditor.home.ui.HomeActivity.class);
    }

    @Test
    public void linksOfEqualPriorityKeepTheirInterceptors() throws Exception {
        Interceptor passes = new Interceptor() {
            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public boolean intercept(Context context, RouterCall call) {
                return false;
            }
        };
        YxRouterManager.registerInterCeptor("FirstInterceptor", passes);
        YxRouterManager.registerInterCeptor("SecondInterceptor", passes);
        Field interceptors = YxRouterManager.class.getDeclaredField("interceptorMap");
        interceptors.setAccessible(true);
        try {
            // One interceptor under two names with equal priorities 5 and 5 must give two entries,
            // not one; no route links are passed.
            assertEquals(2, YxRouterManager.matchInterCeptor(new String[]{"FirstInterceptor", "SecondInterceptor"},
                    new int[]{5, 5}, null, null).size());
        } finally {
            ((Map<String, Interceptor>) interceptors.get(null)).remove("FirstInterceptor");
            ((Map<String, Interceptor>) interceptors.get(null)).remove("SecondInterceptor");
        }
    }

    @Test
    public void recordRouteKeepsOnlyRegisteredInterceptors() throws Exception {
        Interceptor login = new Interceptor() {
            @Override
            public int getPriority() {
                return 0;
            }

            @Override
            public boolean intercept(Context context, RouterCall call) {
                return false;
            }
        };
        YxRouterManager.registerInterCeptor("LoginInterceptor", login);
        Field interceptors = YxRouterManager.class.getDeclaredField("interceptorMap");
        interceptors.setAccessible(true);
        try {
            Address record = YxRouterManager.matchPath("yx:miaopai/MpRecordActivity");
            // Matches the registered name at priority -1 against the record route's own intercept
            // links and their priorities.
            Map<InterceptLinkPoint, Interceptor> matched = YxRouterManager.matchInterCeptor(
                    new String[]{"LoginInterceptor"}, new int[]{-1},
                    record.getInterceptLinks(), record.getInterceptPriorities());
            // Only the one registered interceptor comes back, keyed by a link point whose link is
            // LoginInterceptor.
            assertEquals(1, matched.size());
            Map.Entry<InterceptLinkPoint, Interceptor> only = matched.entrySet().iterator().next();
            assertEquals("LoginInterceptor", only.getKey().getLink());
            assertSame(login, only.getValue());
        } finally {
            ((Map<String, Interceptor>) interceptors.get(null)).remove("LoginInterceptor");
        }
    }
}
