/*
 * Shows a title-less dialog with three choices: close, continue the game, or go back to the main
 * screen. The last two notify a LeaveListener before dismissing. The listener comes from
 * setListener or, in onCreate, from the parent fragment or else the host activity, if either
 * implements the interface. The text is set through setContent before showing, saved under
 * "content", and written into the bound text view in onActivityCreated, which runs after
 * onCreateView has bound it.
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

import android.support.annotation.Nullable;

import app.util6.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.yixia.bobo.R;

public class LeaveGameFragment extends DialogFragment {

    public static final String TAG = "LeaveGameFragment";

    @BindView(R.id.appdownloader_action)
    public TextView mContentTextView;

    /**
     * May stay null, in which case every button only dismisses the dialog.
     */
    public LeaveListener listener;

    public String content;

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unlike the invite dialog, the text must be supplied separately through setContent before
     * this call.
     */
    public void showLeaveDialog(FragmentManager mFragmentManager) {
        if (!isAdded()) {
            show(mFragmentManager, TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Example: on a 1080px-wide screen at density 3, the dialog is 1080 - 240 = 840px wide.
        int dp80 = (int) DisplayUtils.dpToPx(getActivity(), 80);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth(getActivity()) - dp80;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // The view is already bound by this point because onCreateView has run.
        mContentTextView.setText(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The null check keeps text set through setContent from being replaced by the saved value.
        if (savedInstanceState != null && content == null) {
            content = savedInstanceState.getString("content");
        }
        // The parent fragment is checked first, so it wins when both it and the activity implement
        // LeaveListener. A listener given through setListener before onCreate is left alone.
        if (listener == null) {
            if (getParentFragment() instanceof LeaveListener) {
                listener = (LeaveListener) getParentFragment();
            } else if (getActivity() instanceof LeaveListener) {
                listener = (LeaveListener) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(tv.yixia.bbgame.R.layout.fragment_leave_game,
            container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Each branch compares the clicked view's id against a bbgame R id. A view whose id matches
     * none of them does nothing.
     */
    @OnClick({2131493033, 2131493114, 2131493002})
    public void onClick(View v) {
        if (v.getId() == tv.yixia.bbgame.R.id.id_exit_imageView) { //关闭窗口
            dismiss();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_start_game_textView) { //继续游戏
            // Without a listener, the dialog still closes.
            if (listener != null) {
                listener.onStartGame();
            }
            dismiss();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_back_main_textView) {
            if (listener != null) {
                listener.onBackMain();
            }
            dismiss();
        }
    }

    public void setListener(LeaveListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two choices that leave the dialog. Each is invoked just before dismiss.
     */
    public interface LeaveListener {
        void onStartGame();

        void onBackMain();
    }
}
