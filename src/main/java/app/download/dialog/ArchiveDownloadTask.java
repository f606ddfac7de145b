/*
 * Unpacks a downloaded zip in its own folder, checks the extracted files against the MD5 list in
 * meta.data, and then hands the folder to the subclass's install step. prepare empties or creates
 * that folder before the download. getTaskType then unzips into it, and verifyFiles decides
 * whether install runs or the files are deleted. Subclasses override install to supply their
 * result code, and onVerified to receive the names that passed.
 */
package app.download.dialog;

import android.text.TextUtils;

import download2.DownloadItem;
import download2.DownloadListener2;
import download2.DownloadTask;

import annotation.NonNull;
import annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stats.StatsFacade;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Md5Utils;
import video.yixia.tv.lab.logger.DebugLog;

public class ArchiveDownloadTask<T extends DownloadItem> extends DownloadTask<T> {
    /**
     * This is the same object as the inherited item field, kept with its concrete type T so
     * subclasses need no cast.
     */
    protected final T mDownloadItem;

    public ArchiveDownloadTask(@NonNull T item, @Nullable DownloadListener2 listener) {
        super(item, listener);
        mDownloadItem = item;
    }

    @Override
    public int getTaskType() {
        // Returns 101 when verification fails and otherwise whatever install returns; the base
        // install returns 0.
        int taskType;
        String saveFile = item.getSavePath();
        File zip = new File(saveFile);

        // Extracts into the zip's own folder, so meta.data and the listed files end up beside the
        // zip, where verifyFiles looks for them.
        FileUtils.unZip(zip.getPath(), zip.getParent());

        if (verifyFiles(zip.getParentFile().getPath())) {

            // install gets the folder with a trailing separator, e.g. .../chat/3/ for a zip at
            // .../chat/3/chat.zip.
            saveFile = zip.getParent() + File.separator;

            FileUtils.deleteFile(zip);

            taskType = install(saveFile);

        } else {

            // 校验失败
            taskType = 101;

            item.deleteSelfFile();
        }
        return taskType;
    }

    public void onVerified(String verifiedFileList) {

    }

    public int install(String saveFile) {
        return 0;
    }

    @Override
    public void onError2(int errorCode) {
        // Reports the failure as a soLoadFailure stats event, with the item's version code as
        // soVersion and its alias as who.
        Map map = new HashMap();
        map.put("errorCode", errorCode + "");
        map.put("soVersion", String.valueOf(item.getVersionCode()));
        map.put("who", item.getAlias());
        StatsFacade.recordEventWithParams("soLoadFailure", map);
    }

    /**
     * 校验压缩包中文件是否完整
     *
     * @param path 解压目录
     * @return meta.data中列出的文件全部校验通过时为true
     */
    private boolean verifyFiles(String path) {

        // Starts true and becomes false on a missing or empty list or on the first hash mismatch.
        boolean isOk = true;

        List<String> serverFileList = new ArrayList<String>();
        File localServerFile = new File(path + "/" + "meta.data");
        if (localServerFile.exists()) {

            //说明是需要校验数据的文件
            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new FileReader(localServerFile));
                String lineContent = null;
                // Blank lines are dropped; if reading throws partway, the lines read so far are
                // still checked below.
                while ((lineContent = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(lineContent)) {
                        serverFileList.add(lineContent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception ex) {
                }
            }

        }
        StringBuilder verifiedFileList = new StringBuilder();
        if (!serverFileList.isEmpty()) {

            for (String fileInfo : serverFileList) {
                // Each entry is name#md5 with the name relative to the folder; an entry without a
                // '#' splits into one part and is skipped without failing the check.
                String[] obj = fileInfo.split("#");

                if (obj.length >= 2) {
                    //文件名+md5值
                    String localFileMd5 = Md5Utils.getFileMD5(path + "/" + obj[0]);
                    String serverFileMd5 = obj[1];
                    // A 31-character hash gets a leading 0 so that it can equal a 32-character
                    // local hash that starts with 0; the comparison itself is exact and
                    // case-sensitive.
                    if (serverFileMd5.length() == 31) {
                        serverFileMd5 = "0" + serverFileMd5;
                    }
                    if (!TextUtils.equals(localFileMd5, serverFileMd5)) {
                        //本地校验不通过，需要删除动态包中已经下载的文件
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "file md5 check fail: " + fileInfo + " ->  " + localFileMd5);
                        }
                        isOk = false;
                        // Stops at the first mismatch, so later entries are not hashed and
                        // onVerified is not called.
                        break;
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "file md5 check ok: " + fileInfo + " ->  " + localFileMd5);
                        }
                        // Passing names build a string such as a.so#b.so#, with a trailing '#'.
                        verifiedFileList.append(obj[0]).append("#");
                    }
                }
            }
        } else {
            // 没有校验清单时视为校验失败
            isOk = false;
        }
        if (isOk) {
            onVerified(verifiedFileList.toString());
        }
        return isOk;
    }


    @Override
    public void prepare() {
        // Clears the folder that holds savePath, or creates it, so the later unzip and meta.data
        // check see only this download's files.
        File saveFiles = new File(item.getSavePath());
        File saveDir = saveFiles.getParentFile();
        if (saveDir.exists()) {
            FileUtils.clearDirectory(saveDir, false);
        } else {
            FileUtils.makeSureFileDirExist(saveDir.getPath());
        }
    }
}
