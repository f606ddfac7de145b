package category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.SimpleFragmentActivity;
import com.lanveto.player.R;

import app.subscribe.model.SubscribeGroup;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * One category row of the message page (评论, 点赞, 关注, 通知): its tag in the layout is the category's name.
 * MessageFragment binds the backend's category of that name to it; the row shows the name and its unread
 * count, and a click opens that category's message list (the "我的消息" page, with the name as "name").
 */
public class MessageCateItemView extends LinearLayout implements CategoryBinder, View.OnClickListener {

    private TextView nameView;
    private TextView countView;
    private SubscribeGroup cate;

    public MessageCateItemView(Context context) {
        super(context);
    }

    public MessageCateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.message_cate_name);
        countView = findViewById(R.id.message_cate_count);
        setOnClickListener(this);
    }

    @Override
    public void bindCategory(SubscribeGroup cate) {
        this.cate = cate;
        nameView.setText(cate.getName());
        // No count shown once the category's messages were read.
        countView.setVisibility(cate.getNum() > 0 ? View.VISIBLE : View.GONE);
        countView.setText(cate.getNum() > 99 ? "99+" : String.valueOf(cate.getNum()));
    }

    @Override
    public String getCateTag() {
        return getTag() == null ? "" : getTag().toString();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), SimpleFragmentActivity.class);
        intent.putExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, SimpleFragmentActivity.PAGE_MESSAGE);
        intent.putExtra("name", cate == null ? getCateTag() : cate.getName());
        IntentUtils.safeStartActivity(getContext(), intent);
    }
}
