package webbase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import account.SharePopupMenu;
import app.base.BaseListFragment;
import app.user.UserProtocolController;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Base of the app's web pages: a list fragment with the worker handler, and the file chooser a
 * page's upload field opens (take a photo or pick one from the album). The chosen file, or none
 * when the user backs out, goes to whichever callback the web view left in mUploadCallbackAboveL
 * (Android 5+) or mUploadMessage.
 */
public abstract class WebBaseFragment extends BaseListFragment implements SharePopupMenu.SharePopupListener {

    public static final int REQUEST_FILE_CAMERA = 0x5101;
    public static final int REQUEST_FILE_ALBUM = 0x5102;

    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    public ValueCallback<Uri> mUploadMessage;

    public SharePopupMenu filePopupMenu;
    public Uri cameraUri;
    public boolean fileActionChosen;

    /** Offers the camera and the album for the page's file field. */
    public void showModifyPopupMenu() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            deliverFileResult(null);
            return;
        }
        if (filePopupMenu == null) {
            filePopupMenu = new SharePopupMenu(activity, this);
        }
        fileActionChosen = false;
        filePopupMenu.show();
        filePopupMenu.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Backing out of the menu answers the page with no file, so its field is free again.
                if (!fileActionChosen) {
                    deliverFileResult(null);
                }
            }
        });
    }

    /** 1: take a photo, 2: pick from the album. */
    @Override
    public void editorAction(int action) {
        fileActionChosen = true;
        Intent intent;
        int requestCode;
        if (action == 1) {
            cameraUri = UserProtocolController.getDefaultPhotoUri(getContext());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            requestCode = REQUEST_FILE_CAMERA;
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            requestCode = REQUEST_FILE_ALBUM;
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            deliverFileResult(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CAMERA) {
            deliverFileResult(resultCode == Activity.RESULT_OK ? cameraUri : null);
        } else if (requestCode == REQUEST_FILE_ALBUM) {
            deliverFileResult(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    /** Hands the chosen file (or null) to the waiting web view callback, once. */
    public void deliverFileResult(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    /** A message the page did not handle itself. */
    @Override
    public void handleMessageImpl(Message msg) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "unhandled web page message " + msg.what);
        }
    }
}
