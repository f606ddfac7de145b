/*
 * Extends the one-video gossip card: the parent binds the user row, cover and title, and this card
 * adds the comment's text with its own tip and layout.
 */
package app.card3;

import android.content.Context;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.comment.CommentBean;
import com.kg.v1.card.CardDataItemForMain;

import app.activity.BaguaItem;
import app.activity.FeedContent;

/**
 * Card for a comment a user wrote on a video: the one-video card with the comment's text.
 */
public class GossipCommentCardView extends GossipOneVideoCardView {
    public TextView commentView;

    public GossipCommentCardView(Context context) {
        super(context);
    }

    @Override
    public String tipOf(BaguaItem baguaItem) {
        return "评论了";
    }

    @Override
    public void bindData(CardDataItemForMain dataItem) {
        // The parent binds first so the shared views are filled; a missing bagua item, content or
        // comment leaves the comment text empty.
        super.bindData(dataItem);
        BaguaItem baguaItem = dataItem.getBaguaItem();
        FeedContent content = baguaItem == null ? null : baguaItem.getContent();
        CommentBean comment = content == null ? null : content.getComment();
        commentView.setText(comment == null ? "" : comment.getComment());
    }

    @Override
    public void initViews() {
        // The parent looks up the shared views and sets their click listeners, so this card's
        // layout has to contain those ids as well.
        super.initViews();
        commentView = (TextView) findViewById(R.id.gossip_comment_txt);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.gossip_card_item_comment_view;
    }
}
