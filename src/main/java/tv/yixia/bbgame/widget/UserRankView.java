/*
 * Shows one row: the rank, a 32dp avatar, the nick name stretched across the free width, then the
 * score. bindRank reads the avatar and name from the data itself. It takes the rank and score from
 * the list entry at the given index.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.image2.ImageLoaderHolder;
import tv.yixia.bbgame.model.UserRankData;

/**
 * The user's own place in the rank list of the selected tab on a game's prepare page: avatar, nick
 * name, rank, and the score with its label.
 */
public class UserRankView extends LinearLayout {

    public final ImageView faceView;
    public final TextView nameView;
    public final TextView rankView;
    public final TextView scoreView;

    public UserRankView(Context context) {
        this(context, null);
    }

    public UserRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        faceView = new ImageView(context);
        nameView = new TextView(context);
        rankView = new TextView(context);
        scoreView = new TextView(context);
        addView(rankView);
        addView(faceView, new LayoutParams(size, size));
        // Width 0 with weight 1 lets the name take whatever space the rank, avatar and score
        // leave.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(scoreView);
    }

    public void bindRank(UserRankData data, int index) {
        if (data == null) {
            return;
        }
        ImageLoaderHolder.getDelegate().load(getContext(), faceView, data.getFace_img());
        nameView.setText(data.getNick_name());
        // A missing list or an index outside it shows a dash and an empty score rather than
        // throwing. A null data returns early and leaves the previous contents in place.
        if (data.getList() != null && index >= 0 && index < data.getList().size()) {
            UserRankData.RankingListBean rank = data.getList().get(index);
            // Ranks of zero or below show as a dash.
            rankView.setText(rank.getRank() > 0 ? String.valueOf(rank.getRank()) : "-");
            scoreView.setText(String.format(Locale.getDefault(), "%s %s", rank.getLabel(), rank.getScore()));
        } else {
            rankView.setText("-");
            scoreView.setText("");
        }
    }
}
