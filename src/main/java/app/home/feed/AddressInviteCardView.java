/*
 * A feed card that shows a contact's nickname with an invite button; a tap on the invite text
 * dispatches CardEvent.CLICK_INVITE_USER, and the layout and view lookup come from the base card
 * contract.
 */
package app.home.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import api.FriendRelation;
import api.UserDetail;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class AddressInviteCardView  extends AbsCardItemViewForMain {

    public TextView titleText;
    public TextView inviteText;


    public AddressInviteCardView(Context context) {
        super(context);
    }


    @Override
    public void onClick2(View v) {
        // Only the invite text's id raises an event; the card itself is also registered as a click
        // source in bindData, but its clicks match no branch and do nothing.
        if (v.getId() == R.id.addresslist_invite_txt) {
            dispatchEvent(CardEvent.CLICK_INVITE_USER);
        }
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // A null relation or a null friend detail leaves the title empty; this needs initViews to
        // have run first, or titleText and inviteText are still null.
        FriendRelation relation = data.getFriendRelation();
        UserDetail userDetail = null == relation ? null : relation.getUserFriend();
        titleText.setText(null == userDetail ? "" : StringUtils.maskNull(userDetail.getNickName()));

        inviteText.setOnClickListener(this);

        setOnClickListener(this);
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.title_txt);
        inviteText = (TextView) findViewById(R.id.addresslist_invite_txt);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_addresslist_invite_useritem;
    }


}
