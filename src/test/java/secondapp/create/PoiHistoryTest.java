package secondapp.create;

import com.yixia.bean.map.MpPoiBean;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.db.PoiStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Publish: the places published at before are kept newest first (a place used again moves to the top),
 * and the page offers the first one within 1000 m of the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class PoiHistoryTest {

    private static MpPoiBean place(String name, String lat, String lng) {
        MpPoiBean poi = new MpPoiBean();
        poi.setName(name);
        poi.setLatitude(lat);
        poi.setLongitude(lng);
        return poi;
    }

    @Test
    public void aPlaceUsedAgainMovesToTheTopOnce() {
        PoiStore store = new PoiStore(MpPoiBean.class);
        store.save(place("望京SOHO", "39.9950", "116.4800"));
        store.save(place("三里屯", "39.9330", "116.4540"));
        store.save(place("望京SOHO", "39.9950", "116.4800"));

        List<MpPoiBean> history = store.getAll(true);
        assertEquals(2, history.size());
        assertEquals("望京SOHO", history.get(0).getName());
        assertEquals("三里屯", history.get(1).getName());

        // About 7 km apart: too far to be offered; the same point is 0 m away.
        assertTrue(CoverPathHelper.getDistance(116.4800, 39.9950, 116.4540, 39.9330) > 1000);
        assertEquals(0.0, CoverPathHelper.getDistance(116.4800, 39.9950, 116.4800, 39.9950), 0.001);
    }
}
