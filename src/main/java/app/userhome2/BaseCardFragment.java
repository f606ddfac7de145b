/*
 * Base for card fragments that inflate a layout chosen by the subclass and pass the root view to
 * initView once the view exists. Because onCreateView can hand back the same cached view, initView
 * may run more than once on one view instance, so subclasses must tolerate repeated setup. Message
 * handling does nothing here.
 */
package app.userhome2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotation.LayoutId;
import annotation.NonNull;
import annotation.Nullable;

import app.base.ClientShowFragment;

public abstract class BaseCardFragment extends ClientShowFragment implements Handler.Callback {
    public View contentView;

    @LayoutId
    public abstract int getLayoutResId();

    public abstract void initView(View root);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view is inflated once and reused when the view is recreated
        if (null == contentView) {
            contentView = View.inflate(getContext(), getLayoutResId(), null);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as not consumed, so a subclass that calls super can
        // then run its own handling.
        return false;
    }

    @Override
    public void handleMessageImpl(Message message) {
    }
}
