/*
 * PushStateStore.appContext is static and shared across tests, so setUp saves it and clears it to
 * null and tearDown restores it. Other tests therefore still see the earlier value. The test
 * passes as long as obtaining a message and sending it to the handler with no context set throws
 * nothing.
 */
package galroren.client;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push store hands out handler messages before the push client has given it a context. */
@RunWith(RobolectricTestRunner.class)
public class PushStateStoreTest {

    private Context savedContext;

    @Before
    public void setUp() {
        savedContext = PushStateStore.appContext;
        PushStateStore.appContext = null;
    }

    @After
    public void tearDown() {
        PushStateStore.appContext = savedContext;
    }

    @Test
    public void aMessageIsGivenBeforeAnyContextIsSet() {
        PushStateStore store = new PushStateStore();

        Message message = store.obtainHandlerMessage();

        assertNotNull(message);
        store.sendToHandler(message);
    }
}
