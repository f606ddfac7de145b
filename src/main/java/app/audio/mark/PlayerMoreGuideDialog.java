/*
 * Shows the guide layout as a dialog fragment; the inflated root takes the click, so a tap
 * anywhere on it dismisses the dialog.
 */
package app.audio.mark;

import android.os.Bundle;
import annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.yixia.bobo.R;

/**
 * The one-time guide that points at the player's "more" button; a tap anywhere closes it.
 */
public class PlayerMoreGuideDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_player_more_guide, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant avoids the exception a plain dismiss throws when the tap
                // comes after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
