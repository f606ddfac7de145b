/*
 * A bottom-anchored dialog fragment that keeps its state in fields, so setters called before the
 * view exists only store values and onCreateView applies them. Each text change rebuilds
 * inputContent from the trimmed text plus the earlier annexes, then hands that draft to the
 * callback. The sending flag gates the send button: a valid click sets it, and only submit or
 * clear resets it, so the host must call one of them after onGetUserInput. Any dismissal ends in
 * callback.onDismiss.
 */
package comment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.comment.model.CommentInputContent;

import callback.CommentCallback;
import danmu.CommentStatTracker;
import video.yixia.tv.bbfeedplayer.R;

/**
 * 写评论的输入框 (底部弹出). 打开时带上次的草稿; 输入变化交给回调保存草稿; 点"发送"把输入交给回调
 * (没有文字也没有图片时不发), 发送中不能再点. 没发成功或要先登录时 (submit) 结束发送, 输入留着;
 * 发出后 (clear) 清空; hide 只关闭, 草稿留着.
 */
public class AddCommentDialog extends DialogFragment {

    public CommentCallback callback;
    /**
     * The draft being edited. Its annexes are carried over by currentInput, since the text field
     * only holds the text.
     */
    public CommentInputContent inputContent;
    public CharSequence dialogText;
    public EditText inputView;
    public TextView sendView;
    /**
     * True from a valid send click until submit or clear. While true, the send button stays
     * disabled even when the input is valid.
     */
    public boolean sending;

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    public void setInputContent(CommentInputContent inputContent) {
        this.inputContent = inputContent;
        if (inputView != null) {
            // A null draft empties the box. Once the watcher is attached, setText fires
            // afterTextChanged, which rebuilds inputContent and reports it to the callback.
            inputView.setText(inputContent == null ? "" : inputContent.getContent());
        }
    }

    /** 输入框的提示, 如回复某人时的 "回复 xxx" */
    public void setDialogText(String text) {
        dialogText = text;
        if (inputView != null) {
            inputView.setHint(text);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog gets its content, which is why it happens here rather than in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bb_add_comment_dialog, container, false);
        inputView = root.findViewById(R.id.add_comment_input);
        sendView = root.findViewById(R.id.add_comment_send);
        // Hint and draft are applied before the watcher is added further down, so restoring a
        // draft is not echoed back through onCommentChanged.
        if (!TextUtils.isEmpty(dialogText)) {
            inputView.setHint(dialogText);
        }
        if (inputContent != null) {
            inputView.setText(inputContent.getContent());
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The earlier draft's annexes are reused, so editing the text keeps attached
                // items.
                inputContent = currentInput();
                updateSend();
                if (callback != null) {
                    callback.onCommentChanged(inputContent);
                }
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentInputContent content = currentInput();
                // When the input is invalid or no callback is set, the click is ignored and
                // sending stays false.
                if (content.isValid() && callback != null) {
                    sending = true;
                    updateSend();
                    callback.onGetUserInput(content);
                }
            }
        });
        // Sets the button's first state: enabled only when the restored input is valid.
        updateSend();
        return root;
    }

    private CommentInputContent currentInput() {
        // Text is trimmed, so whitespace-only text counts as empty. Without a view, the text is
        // "".
        String text = inputView == null ? "" : inputView.getText().toString().trim();
        return new CommentInputContent(text, inputContent == null ? null : inputContent.getCommentAnnexes(),
                CommentStatTracker.INSTANCE.isLengthLimitEnabled());
    }

    private void updateSend() {
        if (sendView != null) {
            sendView.setEnabled(!sending && currentInput().isValid());
        }
    }

    /** 这次发送结束 (没发成功, 或先去登录): 输入留着, 可以再发 */
    public void submit(CommentInputContent content) {
        sending = false;
        // A null argument keeps the current draft. A non-null one replaces the stored content (its
        // annexes) but not the text shown in inputView.
        if (content != null) {
            inputContent = content;
        }
        updateSend();
    }

    /** 评论已发出: 清空输入 */
    public void clear() {
        sending = false;
        // This is nulled before setText, so the watcher that setText fires rebuilds from empty
        // text with no annexes, and the callback receives an empty draft.
        inputContent = null;
        if (inputView != null) {
            inputView.setText("");
        }
        updateSend();
    }

    public void hide() {
        // When the fragment is not attached, this does nothing. Allowing state loss lets it close
        // even after the activity saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal (hide, back, touch outside), not only for hide.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
