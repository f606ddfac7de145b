/*
 * Lists recently played games, each row showing an icon with a rounded-corner transform, a title
 * followed by colored tag chips in a flexbox, and a label. Each bind rebuilds the title row from
 * scratch, adding one title TextView and one TextView per tag. A tap goes through the supplied
 * RecentPlayedGameTask, which resolves the bound position to game details and a scheme. The game
 * is opened first and a stat event is reported after. clickEnabled switches off all taps without
 * any rebind.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;

import image.ImageLoader;
import imageloader.ImageLoaderFactory;

import java.util.List;

import app.game.presenter.RecentPlayedGameTask;

import stat.StatEvent;
import stat.StatReporter;

import app.image3.RoundedCornersTransform;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.ApiRecentPlayedGame;
import tv.yixia.bbgame.model.GameExtraData;

import app.util6.DisplayUtils;
import app.util6.SchemeOpener;

public class RecentPlayedGameAdapter extends BaseListAdapter<ApiRecentPlayedGame, RecentPlayedGameAdapter.ViewHolder> {

    public RecentPlayedGameTask clickListener;
    /**
     * Read when a tap happens, not at bind time, so a change takes effect on rows already on
     * screen.
     */
    public boolean clickEnabled = true;

    public RecentPlayedGameAdapter(Context context, RecentPlayedGameTask clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(
                R.layout.adapter_played_game_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, int viewType) {
        ApiRecentPlayedGame item = getItem(position);
        // The icon load is skipped when the context is not valid for image loading, which leaves
        // whatever image the recycled view last showed.
        if (ImageLoader.isValidContext(context)) {
            ImageLoaderFactory.with(context).load(item.getIcon())
                    .placeholder(R.color.played_game_item_icon_placeholder_color)
                    .transform(new RoundedCornersTransform(context, 2)).into(holder.playedGameItemIcon);
        }
        // Recycled holders still hold the previous game's title and tags, so without clearing
        // first the chips would pile up.
        holder.playedGameItemTitleLy.removeAllViews();
        addTitleView(item.getTitle(),holder.playedGameItemTitleLy);
        addTagViews(item.getTags(),holder.playedGameItemTitleLy);
        holder.playedGameItemLable.setText(item.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled) {
                    // Game details come from clickListener for the bound position, not from this
                    // adapter's items; a null result skips both opening and reporting.
                    GameExtraData data = clickListener.getGameByIndex(position);
                    if (data != null) {
                        // The scheme comes from a second lookup on clickListener, getRecentGame,
                        // for the same position.
                        SchemeOpener.open(context,clickListener.getRecentGame(position).getScheme(),false);
                        StatEvent event = new StatEvent();
                        event.setCategory("13");
                        event.setAction("1301");
                        event.setGameName(data.getName());
                        // Appending to an empty string turns the version into text, whatever its
                        // numeric type.
                        event.setGameVersion(data.getVersion()+"");
                        StatReporter.report(event);
                    }
                }
            }
        });
    }

    /**
     * Adds the title as the first child so the tags follow it; its 5dp right margin separates it
     * from the first tag.
     */
    private void addTitleView(String title,FlexboxLayout playedGameItemTitleLy){
        TextView titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.played_game_item_title_tx_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setText(title);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, (int) DisplayUtils.dpToPx(context,5), 0);
        titleView.setLayoutParams(layoutParams);
        playedGameItemTitleLy.addView(titleView);
    }

    private void addTagViews(List<ApiRecentPlayedGame.TagsBean> tags, FlexboxLayout playedGameItemTitleLy) {
        // A null or empty tag list adds nothing, leaving only the title in the row.
        if (tags != null && !tags.isEmpty()) {
            for (ApiRecentPlayedGame.TagsBean tagsBean : tags) {
                TextView tagsView = new TextView(context);
                // mutate before setColor gives this chip its own drawable state, so tinting one
                // tag does not recolor other views that use the same background resource.
                tagsView.setBackgroundResource(R.drawable.playedgame_item_tag_bg);
                ((GradientDrawable) tagsView.getBackground().mutate()).setColor(Color.parseColor(tagsBean.getColor()));
                tagsView.setTextColor(Color.WHITE);
                tagsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagsView.setText(tagsBean.getText());
                // Each chip stays on one line, so wrapping happens between chips in the flexbox
                // instead of inside one.
                tagsView.setSingleLine();
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are 1dp on top and 5dp on the right, converted to pixels; the int cast
                // drops any fraction.
                layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(context, 1), (int) DisplayUtils.dpToPx(context, 5), 0);
                tagsView.setLayoutParams(layoutParams);
                tagsView.setPadding((int) DisplayUtils.dpToPx(context, 3), 0, (int) DisplayUtils.dpToPx(context, 3), 0);
                playedGameItemTitleLy.addView(tagsView);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.played_game_item_icon)
        public ImageView playedGameItemIcon;
        @BindView(R.id.played_game_item_title_ly)
        public FlexboxLayout playedGameItemTitleLy;
        @BindView(R.id.played_game_item_lable)
        public TextView playedGameItemLable;
        @BindView(R.id.played_game_item_playbut)
        public TextView playedGameItemPlaybut;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
