package debugtool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The debug tool of the web pages (debug builds with the tool switched on): a small floating
 * button over the page; it asks for a url and hands it to the listener, which opens it.
 */
public class ToastUtil {

    public interface ActionListener {
        void onAction(String url);
    }

    public ActionListener actionListener;
    public TextView button;

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** Puts the floating button on the page's window (its decor view). */
    public void attach(View decorView) {
        if (!(decorView instanceof ViewGroup) || button != null) {
            return;
        }
        button = new TextView(decorView.getContext());
        button.setText("调试");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xAA3F51B5);
        button.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) decorView).addView(button, params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForUrl(v);
            }
        });
    }

    private void askForUrl(View anchor) {
        final EditText input = new EditText(anchor.getContext());
        input.setHint("url");
        new AlertDialog.Builder(anchor.getContext())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(url) && actionListener != null) {
                            actionListener.onAction(url);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
