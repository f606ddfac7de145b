/*
 * Forwards every UploadConstants call to a delegate supplied through setDelegate and kept in one
 * shared, lazily created instance. Until a delegate is set, or after it is set to null,
 * value-returning calls give null, isEnabled gives false and void calls do nothing, so callers
 * must handle those defaults.
 */
package publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import annotation.Nullable;

import app.upload3.UploadConstants;

import java.util.Map;

public class PublisherProxy implements UploadConstants {

    public UploadConstants delegate;

    /**
     * Created on the first getInstance with double-checked locking on this volatile field.
     */
    public static volatile PublisherProxy instance;

    public static PublisherProxy getInstance() {
        if (instance == null) {
            synchronized (PublisherProxy.class) {
                if (instance == null) {
                    instance = new PublisherProxy();
                }
            }
        }
        return instance;
    }

    @Override
    public Bundle generalChannelWithContext(Context context, int type, Bundle data) {
        if (delegate != null) {
            return delegate.generalChannelWithContext(context, type, data);
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Reports disabled when no delegate is set.
        if (delegate != null) {
            return delegate.isEnabled();
        }
        return false;
    }

    @Override
    public Bundle generalChannel(int operation, Bundle params) {
        if (delegate != null) {
            return delegate.generalChannel(operation, params);
        }
        return null;
    }

    @Override
    public void requestLogin(Activity activity, int position) {
        if (delegate != null) {
            delegate.requestLogin(activity, position);
        }
    }

    @Override
    public String simpleGeneralChannel(int operation) {
        if (delegate != null) {
            return delegate.simpleGeneralChannel(operation);
        }
        return null;
    }

    @Override
    public String simpleGeneralChannel(int operation, int channelCode, String data) {
        if (delegate != null) {
            return delegate.simpleGeneralChannel(operation, channelCode, data);
        }
        return null;
    }

    /**
     * Replaces the delegate for all later calls; passing null returns the proxy to its default
     * answers.
     */
    public void setDelegate(UploadConstants delegate) {
        this.delegate = delegate;
    }

    @Override
    public void launch(Activity context, Bundle bundle) {
        if (delegate != null) {
            delegate.launch(context, bundle);
        }
    }

    @Override
    public void sendEvent(String content, Map<String, String> params) {
        if (delegate != null) {
            delegate.sendEvent(content, params);
        }
    }

    @Override
    public void onActivityEvent(Activity activity, String eventName) {
        if (delegate != null) {
            delegate.onActivityEvent(activity, eventName);
        }
    }

    @Override
    public void share(Activity activity, String shareText, Bundle data) {
        if (delegate != null) {
            delegate.share(activity, shareText, data);
        }
    }

    /**
     * Returns null rather than an empty map when no delegate is set.
     */
    @Override
    public Map<String, String> getCommonParams(@Nullable Context context) {
        if (delegate != null) {
            return delegate.getCommonParams(context);
        }
        return null;
    }
}
