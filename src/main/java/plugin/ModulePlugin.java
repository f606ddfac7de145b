/*
 * Installs a zipped resource module and publishes its file paths. load checks the zip's CRC32
 * against crc, unzips it into the version directory and deletes the zip. It then reads meta.data
 * into the parallel resourceNames and resourceMd5s lists, confirms each file exists and matches
 * its MD5, and writes each name-to-path pair plus a joined name list into the share_res_sp
 * preferences. Verification and saving read the lists that isValid fills, so that order is
 * required. isInstalled separately clears directories of other versions on the IO executor.
 */
package plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import paths.PathHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import plugin.module.ModuleManager;


import common.AppExecutors;
import video.yixia.tv.lab.file.FileUtils;
import app.util6.Md5Utils2;

/**
 * 模块插件
 */
public class ModulePlugin extends PluginTask {

    public static final String TAG = "f";

    public static final int TYPE_ZIP = 1;
    public static final int TYPE_DIR = 2;

    /**
     * Compared with Long.toHexString of the zip's CRC32, so it must be lowercase hex with no
     * leading zeros; a checksum of 0x00ab12cd must be stored as ab12cd.
     */
    public String crc;         //压缩包校验码
    public int state;        //插件状态


    /**
     * isValid fills these two lists together, so index i of resourceMd5s is the expected MD5 of
     * resourceNames entry i; verifyResources and saveResourceInfo rely on that alignment.
     */
    public List<String> resourceMd5s;
    public List<String> resourceNames;

    @Override
    public boolean needsRestart() {
        return false;
    }

    /**
     * Starts a background cleanup and returns false without waiting. In the parent of the current
     * version's directory, every subdirectory not named after version is deleted and plain files
     * stay; errors are only logged.
     */
    @Override
    public boolean isInstalled() {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String versionPath = PathHelper.buildPath(name, version);
                    File versionDir = new File(versionPath).getParentFile();
                    if(versionDir.isDirectory()) {
                        String[] files = versionDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return !TextUtils.equals(name, String.valueOf(version));
                            }
                        });
                        if(files != null && files.length > 0) {
                            for(String childName : files) {
                                File child = new File(versionDir, childName);
                                if(child.isDirectory()) {
                                    FileUtils.delete(child, true);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(getTag(), "clear unused data! " + e.getMessage());
                }
            }
        });
        return false;
    }

    @Override
    public String getPath() {
        return PathHelper.getPath(name, version);
    }


    /**
     * Parses meta.data only while resourceNames is null or empty, so once the lists are filled
     * they are reused on later calls and a changed meta.data is not reread.
     */
    @Override
    public boolean isValid() {
        // 检查meta.data 是不是存在
        String metaPath = getMetaPath();
        if (resourceNames == null || resourceNames.size() == 0) {
            File metaFile = new File(metaPath);
            if (metaFile.exists()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(metaFile));
                    List<String> resourceNameArray = new ArrayList<>();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line)) resourceNameArray.add(line);
                    }

                    if (!resourceNameArray.isEmpty()) {
                        this.resourceNames = new ArrayList<>();
                        this.resourceMd5s = new ArrayList<>();
                        for (String it : resourceNameArray) {
                            // Each line is name#md5, and anything after a second # is ignored; for
                            // example, icons/a.png#abc123 adds icons/a.png with abc123, while a
                            // line with no # is skipped.
                            String[] nameMd5Arry = it.split("#"); //当前插件包中的某个资源
                            if (nameMd5Arry.length >= 2 && isInsideModuleDir(nameMd5Arry[0])) {
                                this.resourceNames.add(nameMd5Arry[0]);
                                this.resourceMd5s.add(nameMd5Arry[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parse module info failed! " + e.getMessage());
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (Exception e2) {
                        Log.e(TAG, "parse module info failed! " + e2.getMessage());
                    }
                }
            }
        }
        // 在没拿到资源时，把flag设置为false
        return resourceNames != null && resourceNames.size() != 0;
    }

    /**
     * Runs synchronously on the caller's thread and returns true only when every resource passes
     * verification and its path is saved. If no zip exists, for example because it was unzipped
     * and deleted earlier, it goes straight to validating the existing files.
     */
    @Override
    public boolean load(Context context, Map<String, ?> params, ModuleManager.ModuleCallback callback) {
        String zipPath = PathHelper.getPath(name, version);
        File file = new File(zipPath);
        if (file.exists()) {
            // 校验 crc
            long startTime = System.currentTimeMillis();
            boolean checknum = checkCrc(file);
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "check crc, consume: " + (endTime - startTime) + "ms");
            if (!checknum) {
                // A CRC mismatch returns before unzipping and leaves the zip in place.
                return false;
            }
            // 解压缩
            startTime = System.currentTimeMillis();
            // The unzip result is ignored; when nothing usable was extracted, isValid or
            // resourcesExist returns false below.
            unzipModule();
            endTime = System.currentTimeMillis();
            Log.d(TAG, "unzip, time: " + (endTime - startTime));
            Log.d(TAG, "unzip, path: " + zipPath);
        }
        if (!isValid() || !resourcesExist()) {
            return false;
        }
        // 数字哈希
        long startTime = System.currentTimeMillis();
        // MD5 checks run only after every listed file is known to exist.
        boolean verified = verifyResources();
        long endTime = System.currentTimeMillis();
        Log.d(TAG, "check signature, consume: " + (endTime - startTime) + "ms");
        if (verified) {
            saveResourceInfo(context);
            return true;
        }
        return false;
    }

    /**
     * 核对 CRC, 检查文件是否有被篡改
     */
    private boolean checkCrc(File localFile) {
        // A null crc throws inside the try and is reported as false, and so are read errors.
        if (localFile == null || !localFile.exists()) {
            return false;
        }
        try (CheckedInputStream checksum = new CheckedInputStream(new FileInputStream(localFile), new CRC32())) {
            long fileLen = localFile.length();
            byte[] buffer = new byte[1024];
            // Reading to the end is what feeds every byte through the CRC32; the data itself is
            // discarded.
            while (checksum.read(buffer) >= 0) { /* 无操作 */ }
            String fileNum = Long.toHexString(checksum.getChecksum().getValue());
            boolean checkresult = crc.equals(fileNum);
            Log.d(TAG, "checksum: " + fileNum + ", fileSize: " + fileLen + ", checked: " + checkresult);
            return checkresult;
        } catch (Exception e) {
            Log.e(TAG, "check crc sum occurred error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 保存插件中的配置文件
     */
    private void saveResourceInfo(Context context) {
        // Stores each resource as name to full path, then the names joined by #. For example,
        // names a.png and b.png give a.png#b.png under the plugin name plus _string, which a
        // reader can split to find the keys.
        List<String> resourcePaths = getResourcePaths();
        int index = 0;
        StringBuilder nameBuilder = new StringBuilder();
        for (String resourcePath : resourcePaths) {
            if (!TextUtils.isEmpty(resourcePath)) {
                Log.d(TAG, "resource path: " + resourcePath);
                saveResource(context, resourceNames.get(index), resourcePath);
                nameBuilder.append(resourceNames.get(index));
                nameBuilder.append("#");
            }
            // index advances for every path, even a skipped empty one, so it stays aligned with
            // resourceNames.
            ++index;
        }
        if (nameBuilder.length() > 0) {
            // Drops the trailing #; with no resources the list is saved as an empty string.
            nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        }
        String resourceListStr = nameBuilder.toString();
        Log.d(TAG, "name list: " + resourceListStr);
        saveResourceList(context, resourceListStr);
    }

    /**
     * 保存配置文件信息
     */
    private void saveResource(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, once per resource key.
        editor.commit();
    }

    /**
     * 保存配置文件key的列表
     */
    private void saveResourceList(Context context, String resourceList) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name + "_string", resourceList);
        editor.commit();
    }

    /**
     * 解压模块
     */
    private boolean unzipModule() {
        // Only an existing file that FileUtils.verifyZip accepts is unzipped, into the buildPath
        // version directory. The module path directory is then ensured and the zip deleted; any
        // throwable leaves result false, and the zip may remain.
        boolean result = false;
        File file = new File(getPath());
        String targetPath = PathHelper.buildPath(name, version);  //目标文件路径
        try {
            if (file.isFile() && FileUtils.verifyZip(file.getAbsolutePath(), targetPath)) {
                String modulePath = PathHelper.getPath(name, version, path);
                FileUtils.unzip(file.getAbsolutePath(), targetPath);
                FileUtils.makeSureFileDirExist(modulePath);
                FileUtils.deleteFile(file);
                result = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "unzip module err: " + e.toString());
        }
        return result;
    }


    /**
     * Returns false for an empty list. Otherwise it recomputes each file's MD5 and stops at the
     * first mismatch, ignoring case so uppercase hex in meta.data still matches; any exception
     * counts as failure.
     */
    private boolean verifyResources() {
        if(resourceNames == null || resourceNames.size() == 0) {
            return false;
        }
        try {
            int size = resourceNames.size();
            for (int i = 0; i < size; ++i) {
                String resourcePath = resolvePath(resourceNames.get(i));
                Log.d(TAG, "valid resource: " + resourcePath);
                Log.d(TAG, "valid resource md5: " + resourceMd5s.get(i));
                String resourceMd5 = Md5Utils2.md5OfFile(resourcePath);
                Log.d(TAG, "compute md5: " + resourceMd5);
                if (!resourceMd5.equalsIgnoreCase(resourceMd5s.get(i))) {
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "check signature err: " + e.toString());
            return false;
        }
        return true;
    }

    private List<String> getResourcePaths() {
        List<String> paths = new ArrayList<>();
        if(resourceNames != null) {
            for(String name : resourceNames) {
                paths.add(resolvePath(name));
            }
        }
        return paths;
    }

    private boolean resourcesExist() {
        // False when there are no resources or when any listed file is missing.
        List<String> resourcePaths = getResourcePaths();
        if(resourcePaths == null || resourcePaths.size() == 0) {
            return false;
        }
        for (String path : resourcePaths) {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    private String getMetaPath() {
        return PathHelper.buildPath(name, version)  + "meta.data" ;
    }


    private String resolvePath(String name) {
        return PathHelper.buildPath(this.name, this.version) + name;
    }

    /**
     * Rejects names that resolve outside the module directory. Canonical paths remove .. segments,
     * so ../x fails, and the appended separator stops a sibling like /m/10/x from passing as
     * inside /m/1.
     */
    private boolean isInsideModuleDir(String resourceName) {
        try {
            String base = new File(PathHelper.buildPath(this.name, this.version)).getCanonicalPath() + File.separator;
            String target = new File(resolvePath(resourceName)).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            Log.e(TAG, "resolve resource path failed! " + e.getMessage());
            return false;
        }
    }

    public static String getTag() {
        return TAG;
    }
}
