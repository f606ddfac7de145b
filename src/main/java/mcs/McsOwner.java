package mcs;

import android.content.Context;

/**
 * The push message service's client side: the context it binds the service with.
 */
public final class McsOwner {

    public Context context;

    public McsOwner(Context context) {
        this.context = context;
    }

    public static Context getContext(McsOwner owner) {
        return owner.context;
    }
}
