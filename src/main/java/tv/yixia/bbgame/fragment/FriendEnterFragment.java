/*
 * Presents a no-title dialog fragment with two choices, exit or wait for a friend, and reports
 * statistics when its activity is created and when waiting is chosen. onCreate sets the style,
 * onCreateView inflates and binds the layout, and onActivityCreated sizes the window and reports
 * an app-start event. A listener set by the caller receives the wait choice, and either choice
 * dismisses the dialog.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;

import app.util6.DisplayUtils;

import tv.yixia.bobo.R;

public class FriendEnterFragment extends DialogFragment {

    public static final String TAG = "FriendEnterFragment";

    @BindView(R.id.appdownloader_action) public TextView mContentTextView;

    /**
     * Null until setListener is called; while it is null, the wait button only dismisses the
     * dialog and no event is reported.
     */
    public OnWaitFriendListener listener;

    public void showIfNotAdded(FragmentManager fm) {
        // Guards against showing the same instance twice, because the fragment manager rejects
        // adding a fragment that is already added.
        if (!isAdded()) {
            show(fm, TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is the screen width minus 80dp. For example, a 1080px screen at density 3 gives
        // 1080 - 240 = 840px; the height wraps the content.
        int padding = (int) DisplayUtils.dpToPx(getActivity(), 80.0F);
        WindowManager.LayoutParams lay = dialogWindow.getAttributes();
        lay.width = DisplayUtils.getScreenWidth(getActivity()) - padding;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lay);
        // Runs each time the activity is created for this fragment, so a recreated fragment
        // reports this event again, always with the same from value.
        AppStartEventBuilder mAppStartEventBuilder = new AppStartEventBuilder();
        mAppStartEventBuilder.setFrom("4");
        StatReporter.reportAppStart(mAppStartEventBuilder);
    }

    // view ids of the exit image and the wait-friend text
    @OnClick({2131493033, 2131493137})
    public void onClick(View v) {
        // Clicks from any other view id fall through both branches and do not dismiss the dialog.
        if (v.getId() == tv.yixia.bbgame.R.id.id_exit_imageView) {
            dismiss();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_wait_friend_textView) {
            // The stat event is sent only when a listener exists, and only after the listener has
            // been notified; dismiss runs in either case.
            if (listener != null) {
                listener.onWaitFriend();
                StatEvent event = new StatEvent();
                event.setModule("4");
                event.setEventId("401");
                StatReporter.reportEvent(event);
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 removes the title area and lets the fragment choose a theme
        // that fits that style.
        int style = STYLE_NO_TITLE;
        int theme = 0;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the dialog fragment places the view into
        // its dialog itself.
        View view = inflater.inflate(tv.yixia.bbgame.R.layout.fragment_friend_enter, container, false);
        // Binding here fills mContentTextView and wires both click handlers before
        // onActivityCreated runs.
        ButterKnife.bind(this, view);
        return view;
    }

    public void setListener(OnWaitFriendListener listener) {
        this.listener = listener;
    }

    public interface OnWaitFriendListener {
        void onWaitFriend();
    }
}
