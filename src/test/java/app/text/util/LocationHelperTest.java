/*
 * A LocationHelper built on a fresh application holds the default city code 0769, both in its
 * cityCode field and from getCacheCityCode.
 */
package app.text.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored location that the web pages read. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void theFirstStartStoresTheDefaultCityCode() {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());

        assertEquals("0769", helper.cityCode);
        assertEquals("0769", helper.getCacheCityCode());
    }
}
