/*
 * Shows one image full-screen, animating from and back to the on-screen rectangle it was opened
 * from. onCreate reads the URL and the source view's position and size from the intent, hands them
 * to SmoothImageView, then loads the bitmap. Success, failure and cancel each set an image and
 * start the transform, and failure or cancel fall back to the default avatar. Taps and the back
 * key call finish, and the transform listener finishes the activity when a mode 2 transform
 * completes.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.base.ui.BaseActivity;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.StatusBarHelper;
import com.yixia.widget.photoview.SmoothImageView;

public class ImagePreviewActivity extends BaseActivity {
    private SmoothImageView imageView;
    private String imageUrl;
    private int position;
    private int locationX;
    private int locationY;
    private int originalWidth;
    private int originalHeight;
    private boolean finishing;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.getInstance().setStatusBar(this, true, 0);

        imageUrl = getIntent().getStringExtra("image");
        position = getIntent().getIntExtra("position", 0);
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        originalWidth = getIntent().getIntExtra("width", 0);
        originalHeight = getIntent().getIntExtra("height", 0);

        imageView = new SmoothImageView(this);
        // Size and location default to 0 when the caller omits them, and they are the rectangle
        // the transform starts from.
        imageView.setOriginalInfo(originalWidth, originalHeight, locationX, locationY );
        imageView.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.TRANSPARENT);

        setContentView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ErrorReporter.loadBitmap(imageUrl, new ErrorReporter.ImageLoadCallback<Bitmap>() {
            @Override
            public void onLoadSuccess(Uri uri, Bitmap result) {

                imageView.setImageBitmap(result);
                imageView.startTransform();

            }

            @Override
            public void onLoadFailure(Uri uri, Throwable throwable) {

                // A failed load still starts the transform, so the preview does not stay blank.
                imageView.setImageResource(R.drawable.mpuilibs_default_avatar);
                imageView.startTransform();

            }

            @Override
            public void onLoadCancel(Uri uri) {
                imageView.setImageResource(R.drawable.mpuilibs_default_avatar);
                imageView.startTransform();
            }
        });

        imageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                // Only a completed mode 2 transform ends the activity; other modes leave it open.
                if (mode == 2) {

                    finishing = false;
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0,0 removes the window animation while the activity is finishing, so the only
        // visible motion is the image transform.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }
}
