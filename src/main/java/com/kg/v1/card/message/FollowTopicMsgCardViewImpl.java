/*
 * Extends the follow message card so the tip also names a video: after the subtitle, a space and
 * the video title in 《》 are appended, so subtitle "X" and title "Y" give "X 《Y》". Everything else
 * is inherited, and the nickname width still uses only the subtitle.
 */
package com.kg.v1.card.message;

import android.content.Context;
import android.util.AttributeSet;

import com.mirovex.v3.model.media.BbMediaItem;

import app.activity.MessageContent;
import app.activity.Message2;

public class FollowTopicMsgCardViewImpl extends FollowMsgCardViewImpl{
    public FollowTopicMsgCardViewImpl(Context context) {
        super(context);
    }
    public FollowTopicMsgCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FollowTopicMsgCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void appendExtraInfo(Message2 message, StringBuilder stringBuilder) {
        MessageContent messageContent = message.getContent();
        // Nothing is appended when the content, video or basic info is missing; a null title is
        // appended as the text "null".
        if(messageContent != null && messageContent.getVideo() != null){
            BbMediaItem bbMediaItem = messageContent.getVideo();
            if(bbMediaItem.getBbMediaBasic() != null){
                stringBuilder.append(" 《");
                stringBuilder.append(bbMediaItem.getBbMediaBasic().getTitle());
                stringBuilder.append("》");
            }

        }

    }
}
