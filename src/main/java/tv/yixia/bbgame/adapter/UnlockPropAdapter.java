/*
 * Shows a list of PropData rows in a RecyclerView, with an optional header row above them that
 * shows the award count. setAwardCount decides whether that header exists. getItemCount,
 * getItemViewType and getItem then shift positions by one so that adapter position 0 is the
 * header. Each row's award view carries its PropData as a tag, and one shared listener passes that
 * prop to the UnlockPropView callback when the view is tapped.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import contract.UnlockPropView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.PropData;

import base.BaseListAdapter;

public class UnlockPropAdapter extends BaseListAdapter<PropData, RecyclerView.ViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * This flag is true only while awardCount is positive. The count, view-type and item lookups
     * all read it to offset positions.
     */
    public boolean showTitle;
    public int awardCount;

    public UnlockPropAdapter(Context context, UnlockPropView clickCallback) {
        super(context);
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // With a header, 5 props give 6 rows.
        return showTitle ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return showTitle&&position==0? TYPE_TITLE:TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        if (itemType==TYPE_TITLE) {
            TitleHolder viewHolder = ((TitleHolder) holder);
            // For example, an awardCount of 3 shows "x 3".
            viewHolder.mTitleTextView.setText(String.format("x %d", awardCount));
        } else if (itemType==TYPE_ITEM) {
            ViewHolder viewHolder = ((ViewHolder) holder);
            // getItem is overridden to subtract the header offset, so position 1 maps to the first
            // prop when the header is shown.
            PropData propData = getItem(position);
            viewHolder.mTitleTextView.setText(propData.getTitle());
            viewHolder.mRemarkTextView.setText(propData.getBrief());
            viewHolder.mAwardTextView.setText(propData.getLabel());
            // The tag is rewritten on every bind, so a recycled view always reports the prop it
            // currently shows.
            viewHolder.mAwardTextView.setTag(R.id.adapter_tag_id_data,propData);//bind event
            viewHolder.mAwardTextView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        if (type == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.adapter_unlock_prop_title_view, parent, false));
        } else if (type == TYPE_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.adapter_unlock_prop_list_view, parent, false));
        }
        return null;
    }

    /**
     * This only changes state. Both the header and the row count follow the new value from the
     * next layout pass onward.
     */
    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
        showTitle = awardCount > 0;
    }

    @Override
    public PropData getItem(int position) {
        // For example, with the header shown, position 1 reads base item 0. Position 0 would map
        // to -1, so it must only ever be bound as the title row.
        return super.getItem(showTitle?position-1:position);
    }

    public static class TitleHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.id_title_textView) public TextView mTitleTextView;
        public TitleHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.id_title_textView) public TextView mTitleTextView;
        @BindView(R.id.id_brief_textView) public TextView mRemarkTextView;
        @BindView(R.id.id_award_textView) public TextView mAwardTextView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public UnlockPropView clickCallback;

    /**
     * One listener is shared by all rows. It reads the prop from the clicked view's tag instead of
     * from the position.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PropData item = (PropData) v.getTag(R.id.adapter_tag_id_data);
            if (clickCallback!=null) clickCallback.onSchemeResult(item);
        }
    };


}
