package com.yixia.videoeditor.chat;

import android.view.View;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.recommend.ChatEmptyView;
import io.rong.imlib.RongIMClient;

/**
 * 私信: the chat list. While the chat service is not connected there are no conversations to list,
 * so it says so and, in the chat's empty view, recommends the users I follow to write to.
 */
public class ConversationListActivity extends BaseTitleBarActivity {

    private ChatEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_conversation_list_activity;
    }

    @Override
    protected void initView() {
        findViewById(R.id.chat_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView status = (TextView) findViewById(R.id.chat_list_status);
        emptyView = (ChatEmptyView) findViewById(R.id.chat_list_empty);
        emptyView.setActivity(this);
        boolean connected = RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        status.setText(connected ? R.string.chat_list_no_conversation : R.string.chat_list_not_connected);
        emptyView.loadRecommendUserList();
    }
}
