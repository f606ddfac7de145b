/*
 * Shows a nav bar's menu items in a RecyclerView and reports clicks to one listener. Each bound
 * row gets a click handler that remembers its position. On click, the item's name is compared with
 * the localized refresh and close strings to choose the callback. Any other item becomes the
 * single checked row before onOtherItemClicked is called. mCheckedPosition holds that row, and
 * binding marks the icon selected only for it.
 */
package tv.yixia.bbgame.monkeywidget;

import tv.yixia.bbgame.R;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class GameMonkeyNavBarAdapter extends BaseRecyclerAdapter<MonkeyConfigData.MenusBean, GameMonkeyNavBarAdapter.ViewHolder> {

    public static final String TAG = "GameMonkeyNavBarAdapter";
    /**
     * -1 means no row is checked yet; setChecked relies on this to skip refreshing a previous row.
     */
    public int mCheckedPosition = -1;

    public NavBarItemClickedListener mNavBarItemClickedListener;

    public interface NavBarItemClickedListener {

        /**
         * 点击关闭按钮
         */
        void onCloseItemClicked();

        /**
         * 刷新当前数据
         */
        void onFreshItemClicked();

        /**
         * 点击其他菜单项
         */
        void onOtherItemClicked(int position);
    }

    public GameMonkeyNavBarAdapter(Context context) {
        super(context);
    }

    private boolean isChecked(int position) {
        return mCheckedPosition == position;
    }

    /**
     * Both the old and the new row are refreshed, so the old icon loses its selected state and the
     * new one gains it. Moving from 1 to 3 rebinds rows 1 and 3; moving from -1 to 0 rebinds only
     * row 0.
     */
    private void setChecked(int position) {
        int mLastIndex = mCheckedPosition;
        mCheckedPosition = position;
        if (mLastIndex != -1) {
            notifyItemChanged(mLastIndex);
        }
        notifyItemChanged(mCheckedPosition);
    }

    public void setNavBarItemClickedListener(NavBarItemClickedListener navBarItemClickedListener) {
        this.mNavBarItemClickedListener = navBarItemClickedListener;
    }

    /**
     * Does nothing when the row is already checked, which avoids a needless rebind.
     */
    public void switchCheckedState(int position) {
        if (!isChecked(position)) {
            setChecked(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int viewType) {
        MonkeyConfigData.MenusBean menusBean = getItem(position);
        // -1 is the fallback both for a failed parse and for a thrown exception. Any other value
        // is used as a drawable resource id; otherwise the icon string goes to Utils.loadImage.
        int iconRes = -1;
        try {
            iconRes = Utils.getInt(menusBean.getIcon(), -1);
        } catch (Exception e) {
            Log.d(TAG, "parse icon res fail");
        }

        if (iconRes != -1) {
            holder.mNavBarItemIcon.setImageResource(iconRes);
        } else {
            Utils.loadImage(menusBean.getIcon(), holder.mNavBarItemIcon);
        }
        holder.mNavBarItemTxt.setText(menusBean.getName());
        holder.mNavBarItemIcon.setSelected(position == mCheckedPosition);
        // The menu item is stored on the row view, so the click handler reads the item from the
        // clicked view rather than looking it up by position.
        holder.itemView.setTag(menusBean);
        // A new listener is made on each bind and captures the position as it was at bind time.
        holder.itemView.setOnClickListener(new NavItemClickListener(position));
    }


    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.game_monkey_nav_item, parent, false));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mNavBarItemTxt;
        public ImageView mNavBarItemIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mNavBarItemIcon = (ImageView) itemView.findViewById(R.id.game_monkey_nav_item_icon);
            mNavBarItemTxt = (TextView) itemView.findViewById(R.id.game_monkey_nav_item_name);
        }
    }

    public class NavItemClickListener implements View.OnClickListener {

        public int pos;

        public NavItemClickListener(int position) {
            this.pos = position;
        }

        private boolean isCloseMenu(MonkeyConfigData.MenusBean menusBean) {
            return menusBean.getName().equals(mContext.getResources().getString(R.string.string_game_monkey_nav_item_close));
        }

        private boolean isFreshMenu(MonkeyConfigData.MenusBean menusBean) {
            return menusBean.getName().equals(mContext.getResources().getString(R.string.string_game_monkey_nav_item_fresh));
        }

        @Override
        public void onClick(View v) {
            MonkeyConfigData.MenusBean tag = (MonkeyConfigData.MenusBean) v.getTag();
            if (tag != null) {
                // Refresh is tested before close, and neither of them changes the checked row.
                if (isFreshMenu(tag)) {
                    if (mNavBarItemClickedListener != null) {
                        mNavBarItemClickedListener.onFreshItemClicked();
                    }
                } else if (isCloseMenu(tag)) {
                    if (mNavBarItemClickedListener != null) {
                        mNavBarItemClickedListener.onCloseItemClicked();
                    }
                } else {
                    // 其他 navItem 点击
                    if (mNavBarItemClickedListener != null) {
                        // The checked row changes only when a listener is set, because the switch
                        // sits inside the listener check.
                        switchCheckedState(pos);
                        mNavBarItemClickedListener.onOtherItemClicked(pos);
                    }
                }
            }
        }
    }
}
