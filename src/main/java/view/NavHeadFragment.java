/*
 * Builds the head bar in code as a horizontal row: a back label that finishes the hosting
 * activity, then a centred title read from the "key_title" argument. titleView is public so the
 * host can change the title later, but it stays null until onCreateView has run.
 */
package view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * The head of a tabbed page: a back word that closes the page and the page's title, both taken
 * from the arguments ("key_title"; "key_from_source" tells which page opened it).
 */
public class NavHeadFragment extends Fragment {

    public TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout head = new LinearLayout(inflater.getContext());
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(inflater.getContext());
        back.setText(R.string.vs_top_bar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so a late click is ignored
                // then instead of throwing.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        titleView = new TextView(inflater.getContext());
        titleView.setGravity(Gravity.CENTER);
        Bundle args = getArguments();
        // With no arguments, or no "key_title" entry, the title is left empty.
        titleView.setText(args == null ? null : args.getString("key_title"));
        head.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title take all the space left after the back label. Its
        // centre gravity therefore centres the text in that remainder, not across the whole bar.
        head.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return head;
    }
}
