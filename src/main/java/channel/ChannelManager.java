/*
 * Holds one process-wide NetworkType delegate and a Context, and forwards each NetworkType call to
 * that delegate once it is set. StorageChannel.setCallback installs the delegate through
 * getInstance. StorageChannel also reads the stored Context from here before asking
 * PreCacheManager for its helpers, so setContext has to run before those calls. While no delegate
 * is set, queries return false or null and events are dropped. The activity, command and login
 * methods do nothing, and getExtraParams returns null, whether or not a delegate is set.
 */
package channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import android.support.annotation.Nullable;

import java.util.Map;

import app.precache3.NetworkType;

public class ChannelManager implements NetworkType
{
    public Context context;

    /**
     * Null until setChannel is called; every forwarding method below checks it before use.
     */
    public NetworkType channel;

    public ChannelManager()
    {

    }

    public static class InstanceHolder
    {
        //当生成自实例时 再加载
        public static ChannelManager instance = new ChannelManager();
    }

    public static ChannelManager getInstance()
    {
        // The holder class is initialised only on first access, so the singleton is created lazily
        // and the JVM's class-initialisation locking creates it exactly once.
        return InstanceHolder.instance;
    }

    public void setChannel(NetworkType channel)
    {
        this.channel = channel;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public boolean isFlagOneEnabled()
    {
        // Flag 1 is on only when the delegate returns exactly "true". A null result when no
        // delegate is set, or other text such as "TRUE", reads as false because TextUtils.equals
        // is case-sensitive.
        String s = simpleGeneralChannel(1);
        return TextUtils.equals("true", s);
    }

    public boolean isFlagTwoEnabled()
    {
        String s = simpleGeneralChannel(2);
        return TextUtils.equals("true", s);
    }

    @Override
    public boolean isAvailable()
    {
        // With no delegate the channel reports itself unavailable rather than throwing.
        if (channel != null)
        {
            return channel.isAvailable();
        }

        return false;
    }

    @Override
    public Bundle contextGeneralChannel(Context context, int i, Bundle object)
    {
        if (channel != null)
        {
            return channel.contextGeneralChannel(context, i, object);
        }
        else
        {
            return null;
        }
    }

    @Override
    public Bundle generalChannel(int type, Bundle bundle)
    {
        if (channel != null)
        {
            return channel.generalChannel(type, bundle);
        }
        else
        {
            return null;
        }
    }

    @Override
    public String simpleGeneralChannel(int type)
    {
        if (channel != null)
        {
            return channel.simpleGeneralChannel(type);
        }
        else
        {
            return null;
        }
    }


    @Override
    public String simpleGeneralChannel(int subType, int type, String val)
    {
        if (channel != null)
        {
            return channel.simpleGeneralChannel(subType, type, val);
        }
        else
        {
            return null;
        }
    }

    @Override
    public void onEvent(String key, Map<String, String> map)
    {
        if (channel != null)
        {
            channel.onEvent(key, map);
        }
    }

    @Override
    public Map<String, String> getExtraParams(@Nullable Context context)
    {
        // Always null, whatever the context or delegate.
        return null;
    }

    /**
     * Like the three overrides after it, this ignores its arguments and is not forwarded to the
     * delegate.
     */
    @Override
    public void handleAction(Activity activity, Bundle i)
    {

    }

    @Override
    public void handleCommandWithExtras(Activity activity, String s, Bundle i)
    {

    }

    @Override
    public void requestLogin(Activity activity, int type)
    {

    }

    @Override
    public void handleCommand(Activity activity, String json)
    {

    }
}
