/*
 * Holds the settings of one image edit (saturation, brightness, contrast, alpha, horizontal flip)
 * and three cache-dir files: a backup, the working image and a cut image. setFormat must run
 * before any file method, because it creates those File fields, which start null. applyFilter
 * turns the settings into colorMatrix, which renderBitmap applies while redrawing the working file
 * into a new bitmap. Results go to the backup through saveBitmap or exportBackup, or replace the
 * working file through writeBitmap, which saveAsync queues on a single-thread executor so queued
 * writes run in submission order.
 */
package app.crop;

import app.AppContext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class ImageEditor {

    public static final int MODE_SATURATION = 0;
    public static final int MODE_BRIGHTNESS = 1;
    public static final int MODE_CONTRAST = 2;
    public static final String DOT_IMAGE_PATTERN = "dotimage.%s";
    public static final String BACKUP_PATTERN = "backup.%s";
    public static final String CUT_PATTERN = "cut.%s";
    public File backupFile;
    public File dotImageFile;
    public File cutFile;
    /**
     * Contrast and saturation start at 1, not 0, so their scales start at 51/50 = 1.02. Alpha 100
     * maps to full paint opacity in getPaintAlpha.
     */
    public int brightness = 0;
    public int contrast = 1;
    public int saturation = 1;
    public int alpha = 100;
    public boolean flipped = false;
    public ColorMatrix colorMatrix = null;
    public ColorMatrix saturationMatrix = null;
    public ColorMatrix contrastMatrix = null;
    public ColorMatrix brightnessMatrix = null;
    public Bitmap.CompressFormat format = null;
    public ExecutorService executor;
    public File cacheDir = AppContext.getContext().getExternalCacheDir();

    public File getBackupFile() {
        return backupFile;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public ColorMatrix getColorFilter() {
        return colorMatrix;
    }

    /**
     * Creates any missing matrices and rebuilds only the component chosen by mode from its current
     * setting; the other two keep what earlier calls left in them. It then recomputes colorMatrix
     * from all three and installs it on paint. An unknown mode changes no component but still
     * refreshes the filter.
     */
    public void applyFilter(Paint paint, int mode) {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }

        if (saturationMatrix == null) {
            saturationMatrix = new ColorMatrix();
        }

        if (contrastMatrix == null) {
            contrastMatrix = new ColorMatrix();
        }

        if (brightnessMatrix == null) {
            brightnessMatrix = new ColorMatrix();
        }

        switch (mode) {
            case MODE_SATURATION:
                saturationMatrix.reset();
                float saturation = getSaturationScale();
                saturationMatrix.setSaturation(saturation);
                break;

            case MODE_BRIGHTNESS:
                brightnessMatrix.reset();
                int brightness = this.brightness;
                // Adds brightness to red, green and blue in 0–255 channel units and leaves alpha
                // as it is. For brightness 20, a red value of 100 becomes 120.
                float[] array = new float[]{
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                };
                brightnessMatrix.set(array);
                break;

            case MODE_CONTRAST:
                float contrastScale = getContrastScale();

                contrastMatrix.reset();
                contrastMatrix.set(new float[]{
                        contrastScale, 0, 0, 0, 1,
                        0, contrastScale, 0, 0, 1,
                        0, 0, contrastScale, 0, 1,
                        0, 0, 0, 1, 0
                });

                break;
        }

        // postConcat applies each matrix after the ones before it, so a color goes through
        // saturation, then brightness, then contrast.
        colorMatrix.reset();
        colorMatrix.postConcat(saturationMatrix);
        colorMatrix.postConcat(brightnessMatrix);
        colorMatrix.postConcat(contrastMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public float getSaturationScale() {
        // The sum is an integer and the division is float: saturation 0 gives 1.0 (colors
        // unchanged), 50 gives 2.0 and -50 gives 0.0 (grayscale).
        return (saturation + 50) / 50.0f;
    }

    private float getContrastScale() {
        return (contrast + 50) / 50.0f;
    }

    /**
     * Maps alpha onto paint alpha: 100 gives 127.5 × 2 = 255, 50 gives 127 after the cast
     * truncates 127.5, and 0 gives 0.
     */
    public int getPaintAlpha() {
        return (int) (127.5 * (alpha / 50.0F));
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getDotAlpha() {
        return alpha;
    }

    /**
     * Copies only while no backup exists, so this method never overwrites an existing backup.
     */
    public void backupIfNeeded() {
        if (!backupFile.exists()) {
            FileUtils.copyFile(dotImageFile.getPath(), backupFile.getPath());
            DebugLog.d("DotImageView", "backup image file -> " + backupFile.getPath());
        }
    }

    /**
     * Returns null when backupFile is absent after the write. saveBitmap deletes the old backup
     * first, so a stream that cannot be opened leaves none.
     */
    public File exportBackup() {
        saveBitmap(renderBitmap());
        return backupFile.exists() ? backupFile : null;
    }

    /**
     * Decodes the working file again on every call. decodeFile returns null for a missing or
     * unreadable file, so the file must exist. The result keeps the decoded size and config.
     */
    public Bitmap renderBitmap() {
        Bitmap bitmap = BitmapFactory.decodeFile(dotImageFile.getPath());
        Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setAlpha(getPaintAlpha());

        if (getColorFilter() != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(getColorFilter()));
        }

        Matrix matrix = new Matrix();
        if (flipped) {
            // Mirrors around x = 0, then shifts right by the width to bring the image back into
            // view. With width 200, x 0 maps to 200 and x 200 maps to 0.
            matrix.setScale(-1, 1);
            matrix.postTranslate(bitmap.getWidth(), 0);
        }

        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.setBitmap(null);

        return dest;
    }

    /**
     * Replaces dotImageFile. If the file cannot be opened, the old file is kept and only a stack
     * trace is printed.
     */
    public void writeBitmap(Bitmap dest) {
        FileOutputStream out = null;
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // The temp file sits in the cache dir, for example dotimage.png.tmp, so a failed
            // compress leaves the working file as it was.
            File tmpFile = new File(cacheDir, dotImageFile.getName() + ".tmp");
            out = new FileOutputStream(tmpFile);
            boolean written = dest.compress(format, 100, out);
            // The stream is closed before the rename so every byte is on disk. Nulling out leaves
            // the finally block nothing open on this path.
            FileUtils.close(out);
            out = null;

            if (written) {
                if (dotImageFile.exists()) {
                    dotImageFile.delete();
                }
                tmpFile.renameTo(dotImageFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(out);
        }
    }

    /**
     * Synchronized on this editor, so concurrent saveBitmap calls cannot interleave their writes
     * to backupFile.
     */
    public synchronized void saveBitmap(Bitmap dest) {
        FileOutputStream out = null;
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            if (backupFile.exists()) {
                backupFile.delete();
            }
            out = new FileOutputStream(backupFile);
            dest.compress(format, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(out);
        }
    }

    public void saveAsync(final Bitmap dest) {
        submit(new Runnable() {
            @Override
            public void run() {
                writeBitmap(dest);
            }
        });
    }

    public void submit(Runnable r) {
        getExecutor().submit(r);
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        return executor;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    /**
     * Recomputes all three file names from the new format. PNG gives backup.png, dotimage.png and
     * cut.png; any other format, null included, gives the .jpg forms. It then deletes the backup
     * and working files but not the cut file.
     */
    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;

        backupFile = buildFile(1);
        dotImageFile = buildFile(2);
        cutFile = buildFile(3);

        deleteFiles();
    }

    private void deleteFiles() {
        if (backupFile != null && backupFile.exists()) {
            backupFile.delete();
        }

        if (dotImageFile != null && dotImageFile.exists()) {
            dotImageFile.delete();
        }
    }

    private File buildFile(int type) {
        String pattern = "";
        if (type == 1) {
            pattern = BACKUP_PATTERN;
        } else if (type == 2) {
            pattern = DOT_IMAGE_PATTERN;
        } else if (type == 3) {
            pattern = CUT_PATTERN;
        }

        String suffix;
        if (format == Bitmap.CompressFormat.PNG) {
            suffix = "png";
        } else {
            suffix = "jpg";
        }

        return new File(cacheDir, String.format(pattern, suffix));
    }

    public Uri getCutUri() {
        return Uri.fromFile(cutFile);
    }

    public Uri getDotImageUri() {
        return Uri.fromFile(dotImageFile);
    }

    public File getDotImageFile() {
        return dotImageFile;
    }

    public Bitmap decodeDotImage() {
        return BitmapFactory.decodeFile(dotImageFile.getPath());
    }

    /**
     * Counts as an edit when applyFilter has ever run, alpha is off 100, the image is flipped, or
     * a cut file exists. cutFile is null until setFormat runs.
     */
    public boolean hasChanges() {
        return colorMatrix != null || alpha != 100 || flipped || cutFile.exists();
    }

    public Uri getBackupUri() {
        return Uri.fromFile(backupFile);
    }

    public void toggleFlip() {
        flipped = !flipped;
    }

}
