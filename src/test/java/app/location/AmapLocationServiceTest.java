/*
 * Starts the location service with a callback that collects fixes, and waits up to 10000 ms
 * through HomeFeed.until for the first one. The fix is expected to carry a nonzero error code,
 * since no real fix can be made here. The service is released afterwards.
 */
package app.location;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cards.HomeFeed;

/** A fix the AMap client cannot make reaches the callback with the client's error code. */
@RunWith(RobolectricTestRunner.class)
public class AmapLocationServiceTest {

    @Test
    public void aFailedFixCarriesItsErrorCode() throws Exception {
        final List<LocationInfo> fixes = new ArrayList<>();
        AmapLocationService service = new AmapLocationService();
        service.setCallback(fixes::add);
        service.start(RuntimeEnvironment.getApplication());

        assertTrue(HomeFeed.until(() -> !fixes.isEmpty(), 10000));
        assertNotEquals(0, fixes.get(0).getErrorCode());
        service.release();
    }
}
