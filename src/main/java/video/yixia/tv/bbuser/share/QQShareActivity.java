package video.yixia.tv.bbuser.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.share.ShareBean;

import app.login.SharingEvents;
import app.login.StatisticsHelper;
import event.LoginEvent;

/**
 * QQ分享页: shares a ShareBean (extra "params_sharebean") to QQ, or to QZone when "QQShare_way" is 1.
 * Without the vendor's share SDK the text (title and link) is handed to the QQ (QZone: the QZone app) app with a
 * plain send intent. The result goes out as a LoginEvent: 2 handed over, 1 not possible (the app
 * is missing or the share has no content). The page has no view of its own and closes at once.
 */
public class QQShareActivity extends Activity {

    public static final String PACKAGE = "com.tencent.mobileqq";
    public static final String EXTRA_SHARE_BEAN = "params_sharebean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean bean = null;
        try {
            bean = (ShareBean) getIntent().getSerializableExtra(EXTRA_SHARE_BEAN);
        } catch (Exception e) {
            bean = null;
        }
        boolean handedOver = bean != null && share(bean);
        SharingEvents.post(new LoginEvent(handedOver ? LoginEvent.TYPE_SUCCESS : LoginEvent.TYPE_ERROR,
                StatisticsHelper.getShareSource()));
        finish();
    }

    public boolean share(ShareBean bean) {
        String title = bean.getShareTitle();
        String url = bean.getShareWebUrl();
        String text = TextUtils.isEmpty(url) ? title : (TextUtils.isEmpty(title) ? url : title + " " + url);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.setPackage(PACKAGE);
        if (getIntent().getIntExtra("QQShare_way", 2) == 1) {
            send.setPackage("com.qzone");
        }
        if (send.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        startActivity(send);
        return true;
    }
}
