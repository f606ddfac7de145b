/*
 * Hosts the post editor fragment beneath cancel and publish buttons. The fragment is looked up by
 * tag first, so a recreated activity reuses the one the fragment manager restored rather than
 * adding a second. On publish, the fragment's draft id, text, topic ids and selected images become
 * one upload task. The draft cache is cleared and the screen closed only when the upload manager
 * accepts that task.
 */
package tv.yixia.bobo.moments.pub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.base.BaseFragmentActivity;
import com.yixia.upload.entities.VSUploadDataEntity;
import com.yixia.upload.entities.VSUploadEntityImpl;

import java.util.UUID;

import app.publish.message.PublishMessageFragment;
import app.upload5.UploadManager;
import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Posting a moment: the post editor (text, pictures, topic) under a bar with cancel and publish.
 * Publish is on while there is text or a picture; it hands the post to the upload manager as a
 * picture upload task and closes.
 */
public class PublishMsgActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String TAG_FRAGMENT = "PublishMessageFragment";

    public PublishMessageFragment fragment;
    public View publishButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, PublishMsgActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_msg);
        publishButton = findViewById(R.id.publish_msg_btn);
        publishButton.setOnClickListener(this);
        findViewById(R.id.publish_msg_cancel).setOnClickListener(this);
        // instanceof is false for null, so a missing fragment falls through to creating one from
        // the intent's topicId extra.
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) instanceof PublishMessageFragment) {
            fragment = (PublishMessageFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        } else {
            fragment = PublishMessageFragment.newInstance(getIntent().getStringExtra("topicId"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.publish_msg_container, fragment, TAG_FRAGMENT)
                    .commitAllowingStateLoss();
        }
    }

    public void setPublishEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.publish_msg_cancel) {
            finish();
        } else if (v.getId() == R.id.publish_msg_btn && fragment != null) {
            publish();
        }
    }

    /** The post as an upload task: its text, topic and pictures, under the draft's id. */
    private void publish() {
        VSUploadEntityImpl post = new VSUploadEntityImpl();
        // A null or empty draft id gets a fresh random UUID, so every task carries an id.
        post.setId(TextUtils.isEmpty(fragment.getDraftId()) ? UUID.randomUUID().toString() : fragment.getDraftId());
        post.setUserId(KgUserInfo.getInstance().getUserId());
        post.setTitle(fragment.getEditTextContent());
        post.setTopicIds(fragment.getTopicIdString());
        // Creation time is in epoch milliseconds, taken when publish is pressed.
        post.setCreateTime(System.currentTimeMillis());
        // Each selected image becomes one data entry with its id and file path, in the order the
        // fragment returns them. With no images, the task carries text only.
        for (Image image : fragment.getSelectedImages()) {
            VSUploadDataEntity picture = new VSUploadDataEntity();
            picture.setId(image.getId());
            picture.setFilePath(image.getPath());
            post.addData(picture);
        }
        // If the manager refuses the task, the draft is kept and the screen stays open, so the
        // user can try again.
        if (UploadManager.getInstance().addTask(post, null)) {
            fragment.clearDraftCache();
            finish();
        }
    }
}
