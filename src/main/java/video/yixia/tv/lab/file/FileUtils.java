package video.yixia.tv.lab.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: create, copy, read, write, delete and unzip. Methods that report success return
 * false (or null for content) on any I/O failure instead of throwing.
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BUFFER_SIZE = 8192;

    protected FileUtils() {
    }

    // ---- create --------------------------------------------------------------------------------

    /** Creates the directory (and its parents) when it does not exist. */
    public static boolean makeSureFileDirExist(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Creates the file, and its parent directory, when it does not exist. */
    public static boolean makeSureFileExist(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean makeDirAndCreateFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && makeSureFileExist(new File(filePath));
    }

    /** Makes sure {@code dirPath} exists and removes an old file at {@code filePath} before a download. */
    public static boolean prepareFile(String filePath, String dirPath) {
        if (!makeSureFileDirExist(dirPath) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || deleteRecursive(file, true);
    }

    /** A new file path in the camera folder: prefix + date and time + ".jpg". */
    public static String getOutputPath(String prefix) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        makeSureFileDirExist(dir.getPath());
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, (prefix == null ? "" : prefix) + stamp + ".jpg").getPath();
    }

    // ---- names ---------------------------------------------------------------------------------

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The extension without the dot ("gif"), ignoring a URL's query; "" when there is none. */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    // ---- read and write --------------------------------------------------------------------------

    public static String file2String(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(readBytes(new FileInputStream(file)), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(File file) {
        return file2String(file);
    }

    /** The file's text in the given charset, or null when it cannot be read. */
    public static StringBuilder readFile(String filePath, String charsetName) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new StringBuilder(new String(readBytes(new FileInputStream(file)), Charset.forName(charsetName)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Reads an asset file as text (for bundled JSON); null when it is missing. */
    public static String loadAssetDataForGson(Context context, String assetName) {
        if (context == null || TextUtils.isEmpty(assetName)) {
            return null;
        }
        try {
            return new String(readBytes(context.getAssets().open(assetName)), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean string2File(String content, File file) {
        return write(file, content);
    }

    /** Writes {@code content} to the file at {@code filePath}, replacing what was there. */
    public static boolean writeFile(String filePath, String content) {
        return !TextUtils.isEmpty(filePath) && write(new File(filePath), content);
    }

    /** Writes {@code content} to {@code file}, replacing what was there. */
    public static boolean writeFile(String content, File file) {
        return write(file, content);
    }

    private static boolean write(File file, String content) {
        if (file == null || content == null || !makeSureFileExist(file)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream that will not close
            }
        }
    }

    // ---- copy --------------------------------------------------------------------------------------

    public static boolean copyFile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        return copyFile(new File(fromPath), new File(toPath), true);
    }

    /** Copies a file; an existing target is replaced only when {@code overwrite} is true. */
    public static boolean copyFile(File from, File to, boolean overwrite) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            to.delete();
        }
        if (!makeSureFileExist(to)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(from));
            out = new FileOutputStream(to);
            copy(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    // ---- delete --------------------------------------------------------------------------------------

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.isDirectory() ? deleteRecursive(file, true) : file.delete();
    }

    public static boolean simpleDeleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    public static boolean deletePath(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    /**
     * Deletes everything inside {@code file} when it is a directory; {@code deleteSelf} also
     * removes the file or directory itself. True when all of it is gone.
     */
    public static boolean deleteRecursive(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteRecursive(child, true);
                }
            }
        }
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    public static boolean delete(File file, boolean deleteSelf) {
        return deleteRecursive(file, deleteSelf);
    }

    public static boolean clearDirectory(File dir, boolean deleteSelf) {
        return deleteRecursive(dir, deleteSelf);
    }

    /** Empties the directory at {@code dirPath}, keeping the directory. */
    public static boolean clearDir(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && deleteRecursive(new File(dirPath), false);
    }

    public static boolean clearDir(File dir) {
        return deleteRecursive(dir, false);
    }

    // ---- zip -----------------------------------------------------------------------------------------

    /** True when the file is a readable zip whose entries all stay inside {@code targetDir}. */
    public static boolean verifyZip(String zipPath, String targetDir) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            String base = new File(targetDir).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String out = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                if (!out.startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                    // read-only use
                }
            }
        }
    }

    /** Extracts the zip into {@code targetDir}; entries that would leave that directory are skipped. */
    public static boolean unZip(String zipPath, String targetDir) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(targetDir)) {
            return false;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            File target = new File(targetDir);
            String base = target.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (!makeSureFileExist(out)) {
                    return false;
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(in, os);
                } finally {
                    close(in);
                    close(os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                    // read-only use
                }
            }
        }
    }

    public static boolean unzip(String zipPath, String targetDir) {
        return unZip(zipPath, targetDir);
    }

    /** Extracts the zip into the directory that holds it. */
    public static boolean unzipFile(File zipFile) {
        return zipFile != null && unZip(zipFile.getPath(), zipFile.getParent());
    }
}
