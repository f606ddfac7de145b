/*
 * Declares the publishing entry points and keeps one shared instance in a static volatile field,
 * created as a PublisherImpl on first use. Callers get it through getPublisher, which also runs
 * initialize, or through getInstance, which does not. The deprecated publish variants all end in
 * publishMediaFull in PublisherImpl.
 */
package publish;

import android.content.Context;
import android.util.Pair;

import com.yixia.upload.entities.VSLocationEntity;

import java.util.List;

public abstract class Publisher {
    public static volatile Publisher instance;

    /**
     * Creates the instance if needed and initializes it; repeated calls return the same object,
     * and initialize returns early once it has succeeded.
     */
    public static Publisher getPublisher(Context context) {
        return getInstance().initialize(context);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static Publisher getInstance() {
        if (instance == null) {
            synchronized (Publisher.class) {
                if (instance == null) {
                    instance = new PublisherImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Clearing the field makes the next getInstance build a new PublisherImpl; PublisherImpl
     * overrides this without calling it, so its reset keeps the shared instance.
     */
    public void reset() {
        instance = null;
    }

    public abstract Publisher initialize(Context context);

    public abstract void setAccount(String userId, String token);

    public abstract void resumeUploads();

    public abstract boolean isInitialized();

    public abstract void publishVideo(PublishParams params, PublishCallback callback);

    @Deprecated
    public abstract void publishMedia(String title, String launch, int source, List<String> tags, PublishCallback callback);

    @Deprecated
    public abstract void publishMediaAtLocation(String title, String launch, String topicId, int publicStatus, int source, List<String> tags, VSLocationEntity location, PublishCallback callback);

    @Deprecated
    public abstract void publishMediaWithTags(String videoId, String title, String launch, int source, List<Pair<String, String>> tags, PublishCallback callback);

    @Deprecated
    public abstract void publishMediaFull(String videoId, String title, String vsCode, String vsName, String launch, String topicId, int publicStatus, int source, List<Pair<String, String>> tags, VSLocationEntity location, PublishCallback callback);
}
