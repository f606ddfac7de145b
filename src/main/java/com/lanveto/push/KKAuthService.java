/*
 * Bound service that returns a KKAuthenticator's binder from onBind. onCreate always creates a
 * fresh authenticator, and getAuthenticator creates one only when the field is still null.
 */
package com.lanveto.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <p>Description:  提供 KKAuthenticator 绑定的服务</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:KKAuthService.java</p>
 */

public class KKAuthService extends Service {
    public  KKAuthenticator mAuthenticator;

    private  KKAuthenticator getAuthenticator() {
        if (mAuthenticator == null) {
            mAuthenticator = new KKAuthenticator(this);
        }
        return mAuthenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getAuthenticator().getIBinder();
    }

    @Override
    public void onCreate() {
        mAuthenticator=new KKAuthenticator(this);
    }
}
