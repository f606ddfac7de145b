/*
 * Defines a two-step binder for feed cards. bindView hands over the item view and a CardViewRefs
 * holder of its child views, and bindData hands over the card. BaseCardBinder only stores both,
 * and subclasses read data, viewRefs and itemView in their own binding logic.
 */
package app.channel.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;

/**
 * 卡片绑定器接口类
 */
public interface CardBinder {

    /**
     * 视图集合类
     */
    public static class CardViewRefs {
        public TextView title;
        public TextView extraText;
        public TextView subtitle;

        public ImageView coverImage;

        public TextView centerLink;
        public TextView channelName;
        public TextView statusText;

        public RelativeLayout labelBar;
        public TextView labelText;

        public View divider;
        public View topLine;

        public RelativeLayout labelContainer;

    }

    /**
     * 绑定数据
     */
    void bindData(CardDataItemForMain data);

    /**
     * 绑定视图
     */
    void bindView(View itemView, CardViewRefs viewRefs);

    /**
     * 基础实现,保存数据和视图
     */
    public abstract class BaseCardBinder implements CardBinder {

        /**
         * data stays null until bindData runs, and viewRefs and itemView stay null until bindView
         * runs, so subclasses that touch views need bindView called first.
         */
        public CardDataItemForMain data;
        public CardViewRefs viewRefs = null;
        public View itemView = null;

        /**
         * 绑定数据
         */
        @Override
        public void bindData(CardDataItemForMain data) {
            this.data = data;
        }

        /**
         * 绑定视图
         */
        @Override
        public void bindView(View itemView, CardViewRefs viewRefs) {
            this.viewRefs = viewRefs;
            this.itemView = itemView;
        }
    }

}
