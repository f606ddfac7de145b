/*
 * onCreate wires a plain ArrayAdapter of titles and asks the MiniGameTask for data, which comes
 * back in showMiniGame. That method rebuilds the games list and the adapter together, so when a
 * row is clicked, row i is games.get(i). When no games are left it shows the empty text.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.game.presenter.MiniGameTask;
import app.util6.SchemeOpener;
import cache.MiniGameView;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.MiniGameData;

/**
 * The user's own game page (the avatar on the game centre): the games played lately, from the
 * backend; a game's row opens it by its scheme.
 */
public class MiniGameActivity extends BaseActivity implements MiniGameView, AdapterView.OnItemClickListener, View.OnClickListener {

    public MiniGameTask presenter;
    /**
     * Kept in step with the adapter: each add here is paired with an add of the same item's title.
     */
    public final List<MiniGameData.RecentGameItem> games = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_mini_game);
        findViewById(tv.yixia.bbgame.R.id.title_back_img).setOnClickListener(this);
        ListView listView = (ListView) findViewById(tv.yixia.bbgame.R.id.id_mini_game_listView);
        mEmptyView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_mini_game_empty_textView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new MiniGameTask(this, this);
        presenter.requestMiniGame();
    }

    @Override
    public void showMiniGame(MiniGameData data) {
        // Clearing both first makes a repeated answer replace the rows instead of adding to them.
        games.clear();
        adapter.clear();
        // A null answer or a null recent list is shown as an empty page.
        if (data != null && data.getRecent() != null) {
            for (MiniGameData.RecentGameItem item : data.getRecent()) {
                games.add(item);
                adapter.add(item.title);
            }
        }
        // Three recent games, for example, hide the empty text; zero games or a null answer show
        // it.
        mEmptyView.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes games directly, because the adapter got the titles in the same order.
        SchemeOpener.open(this, games.get(position).scheme, false);
    }

    @Override
    public void onClick(View v) {
        // Only the title back image uses this listener, so every click here is the back action.
        finish();
    }
}
