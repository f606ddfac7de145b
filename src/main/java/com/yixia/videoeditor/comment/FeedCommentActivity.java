/*
 * Shows a video's comments in a RecyclerView backed by the comments list. It loads one page of up
 * to 50 from CommentApi as JSON and sets the count text from its total. Tapping a row stores that
 * comment in replyTo and shows a reply hint, and sending passes that comment author's suid as the
 * recipient. After a successful send it clears the input, the hint and replyTo, then reloads the
 * whole page. A long press on a row of the signed-in user deletes it on the server; on success it
 * removes it locally and lowers total by one. Failures of all three calls show a toast through
 * showError.
 */
package com.yixia.videoeditor.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.comment.api.CommentApi;
import com.yixia.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论: the comments of the video named by "smid" (in the "RouterBundle" extra), newest first. Sending
 * posts a comment, or a reply to the comment last tapped; my own comments are deleted with a long press.
 * Sending needs a signed-in user.
 */
public class FeedCommentActivity extends BaseActivity {

    /**
     * Backs the adapter. Each load replaces it wholesale and each successful delete shrinks it,
     * and both are followed by notifyDataSetChanged.
     */
    private final List<FeedComment> comments = new ArrayList<>();
    private CommentApi api;
    private String smid;
    /**
     * The comment whose author a send answers; null sends a plain comment. A row tap sets it, and
     * only a successful send clears it.
     */
    private FeedComment replyTo;
    private TextView countText;
    private EditText input;
    private RecyclerView list;
    /**
     * The server's count, which can exceed comments.size() because only the first page is fetched.
     */
    private int total;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpfeed_comment_activity);
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        // A missing bundle or key leaves smid empty rather than null, so the API calls still get a
        // string.
        smid = bundle != null ? bundle.getString("smid", "") : "";
        countText = (TextView) findViewById(R.id.comment_count);
        input = (EditText) findViewById(R.id.comment_input);
        list = (RecyclerView) findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mp_page_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FeedComment comment = comments.get(position);
                String from = comment.getFrom_user() != null ? comment.getFrom_user().getNick() : "";
                // For a reply, the head is the author's nick, a space and the mpfeed_comment_reply
                // string formatted with the target's nick. Otherwise it is the nick and a
                // full-width colon. A missing author gives an empty nick.
                String head = comment.getTo_user() != null
                        ? from + " " + getString(R.string.mpfeed_comment_reply, comment.getTo_user().getNick())
                        : from + "：";
                ((TextView) holder.itemView.findViewById(R.id.page_row_title)).setText(head + comment.getContent());
                TextView delete = (TextView) holder.itemView.findViewById(R.id.page_row_sub);
                // The label is cleared on others' comments because a recycled holder may still
                // carry a previous row's text.
                delete.setText(isMine(comment) ? getString(R.string.mpfeed_comment_delete) : "");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the target and hint change; any typed text stays in the input.
                        replyTo = comment;
                        input.setHint(getString(R.string.mpfeed_comment_reply,
                                comment.getFrom_user() != null ? comment.getFrom_user().getNick() : ""));
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false on others' comments leaves the long press unconsumed and
                        // sends no request.
                        if (!isMine(comment)) {
                            return false;
                        }
                        delete(comment);
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }
        });
        findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString().trim());
            }
        });
        api = ApiManager.getInstance().create(CommentApi.class);
        load();
    }

    /**
     * Matches only when the current suid is non-null and equal to the comment's suid, so no
     * comment counts as mine while the current suid is null.
     */
    private boolean isMine(FeedComment comment) {
        String me = UserManager.getInstance().getSuid();
        return me != null && me.equals(comment.getSuid());
    }

    private void showCount() {
        countText.setText(getString(R.string.mpfeed_comment_count, total));
    }

    void load() {
        // Always page 1 with a count of 50; no later page is requested.
        api.getComments(smid, 1, 50).enqueue(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                JsonObject page = new JsonParser().parse(result).getAsJsonObject();
                // If "list" is missing or null, Gson yields null, and the guard below leaves the
                // list empty.
                List<FeedComment> items = new Gson().fromJson(page.get("list"), new TypeToken<List<FeedComment>>() {
                }.getType());
                comments.clear();
                if (items != null) {
                    comments.addAll(items);
                }
                // Without a "total" field, the count falls back to the number of items received;
                // 12 items give 12.
                total = page.has("total") ? page.get("total").getAsInt() : comments.size();
                showCount();
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                showError(e);
            }
        });
    }

    void send(String content) {
        // The send button trims the text first, so blank input is ignored without a request.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            ToastUtil.show(this, getString(R.string.mpfeed_comment_login));
            return;
        }
        // With no reply target, or a target without an author, toSuid is sent as an empty string.
        String toSuid = replyTo != null && replyTo.getFrom_user() != null ? replyTo.getFrom_user().getSuid() : "";
        api.sendComment(smid, toSuid, content).enqueue(new RequestCallback<SendCommentResult>() {
            @Override
            public void onComplete(SendCommentResult result) throws Exception {
                // Reset only on success, so a failed send keeps the typed text and reply target
                // for another try.
                input.setText("");
                input.setHint(R.string.mpfeed_comment_hint);
                replyTo = null;
                // Reloads instead of inserting locally, so the list and total come from the
                // server.
                load();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                showError(e);
            }
        });
    }

    void delete(final FeedComment comment) {
        api.deleteComment(smid, comment.getScmt_id()).enqueue(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                // Removes the same object the row bound, then lowers total by one instead of
                // reloading.
                comments.remove(comment);
                total--;
                showCount();
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                showError(e);
            }
        });
    }

    private void showError(Throwable e) {
        // An ApiException shows the server's message. Any other error shows the load-failed
        // string, for sends and deletes as well.
        ToastUtil.show(this, e instanceof ApiException ? ((ApiException) e).getMsg() : getString(R.string.mp_page_load_failed));
    }
}
