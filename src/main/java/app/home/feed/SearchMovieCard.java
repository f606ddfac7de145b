/*
 * Shows a fixed search-movie layout with no per-item data: binding only makes the whole card
 * clickable, and clicks go to the base class handling.
 */
package app.home.feed;

import android.content.Context;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

public class SearchMovieCard extends AbsCardItemViewForMain {

    public SearchMovieCard(Context context) {
        super(context);
    }


    @Override
    public void onClick2(View v) {
        super.onClick2(v);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        // Binding is the only place that wires the click, and the data item itself is not read.
        setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_search_movie_view_item_impl;
    }

    @Override
    public void initViews() {

    }
}
