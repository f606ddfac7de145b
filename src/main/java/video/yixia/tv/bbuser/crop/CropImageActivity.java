/*
 * onCreate decodes and crops the picture once and keeps the result in cropped, together with the
 * output Uri and the format flag. The preview shows that bitmap, and onClick either writes it
 * through save or cancels, finishing the activity either way. The crop must succeed and an output
 * Uri must be present before the buttons are wired; otherwise the activity answers canceled
 * straight away.
 */
package video.yixia.tv.bbuser.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.base.UserBaseActivity;

/**
 * Crops the picture at the intent's data Uri to the asked aspect (extras aspect_x / aspect_y,
 * taken from the middle), no larger than max_x by max_y, and on 确定 writes it to the "output" Uri
 * (JPEG, or PNG with as_png) and answers RESULT_OK with that Uri. 取消 or an unreadable picture
 * answer RESULT_CANCELED.
 */
public class CropImageActivity extends UserBaseActivity implements View.OnClickListener {

    public Uri outputUri;
    public Bitmap cropped;
    public boolean asPng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_crop_image_activity);
        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        asPng = intent.getBooleanExtra("as_png", false);
        cropped = crop(intent.getData(), intent.getIntExtra("aspect_x", 0), intent.getIntExtra("aspect_y", 0),
                intent.getIntExtra("max_x", 0), intent.getIntExtra("max_y", 0));
        if (cropped == null || outputUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_preview)).setImageBitmap(cropped);
        findViewById(R.id.crop_image_ok).setOnClickListener(this);
        findViewById(R.id.crop_image_cancel).setOnClickListener(this);
    }

    /** The middle part of the picture with the given aspect, scaled down to fit maxX x maxY. */
    public Bitmap crop(Uri source, int aspectX, int aspectY, int maxX, int maxY) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap;
        // try-with-resources closes the stream. An unreadable Uri or a read error becomes null,
        // which onCreate treats as canceled.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Comparing cross-products avoids float division: a picture wider than the aspect is
        // trimmed in width, otherwise in height. For example, 1000x600 at 1:1 gives 1000 > 600, so
        // width becomes 600 and the crop starts at x = 200. A zero or negative aspect keeps the
        // whole picture.
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // The smaller of the two limits wins, so both are met and the aspect is kept. For example,
        // 600x600 with max 300x400 gives min(0.5, 0.67) = 0.5, which is 300x300. Math.max keeps
        // each side at least one pixel.
        float scale = 1f;
        if (maxX > 0 && width > maxX) {
            scale = Math.min(scale, maxX / (float) width);
        }
        if (maxY > 0 && height > maxY) {
            scale = Math.min(scale, maxY / (float) height);
        }
        if (scale < 1f) {
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // RESULT_OK needs both the ok button and a successful write; a failed save also answers
        // RESULT_CANCELED.
        if (v.getId() == R.id.crop_image_ok && save()) {
            setResult(RESULT_OK, new Intent().setData(outputUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean save() {
        try (OutputStream out = getContentResolver().openOutputStream(outputUri)) {
            // openOutputStream can return null, which counts as a failed save. The quality of 90
            // applies to JPEG, and PNG ignores it.
            return out != null && cropped.compress(asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
