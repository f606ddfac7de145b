package app.download.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.mirovex.commponent.download.DownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import task.Task;

/** The apk download list is kept in the download database and read back as the downloader loads it. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordsTest {

    @Test
    public void apkTaskIsStoredAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadDbManager.getInstance().init(context);
        // Built as ApkDownloadController.addTasks builds a task for an ad's apk.
        ApkDownloadObject task = new ApkDownloadObject("8812345", "01");
        task.downloadUrl = "http://127.0.0.1/app.apk";
        task.fileName = "8812345";
        task.downloadFileDir = context.getCacheDir().getPath();
        task.setDownloadStatus(0);
        DownloadDbManager.apkOperator.addOrUpdateRecords(Collections.<DownloadObject>singletonList(task));
        task.status = DownloadStatus.DOWNLOADING;
        task.progress = 40;

        // The apk downloader saves and loads its records as tasks on its scheduler.
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.start();
        final CountDownLatch loaded = new CountDownLatch(1);
        final Object[] result = new Object[1];
        scheduler.enqueue(new UpdateRecordsTask(DownloadDbManager.apkOperator,
                Collections.<DownloadObject>singletonList(task), null));
        scheduler.enqueue(new QueryRecordsTask(DownloadDbManager.apkOperator, new Task.TaskCallback() {
            @Override
            public void onResult(int error, Object records) {
                result[0] = records;
                loaded.countDown();
            }
        }));
        assertTrue(loaded.await(5, TimeUnit.SECONDS));

        List<DownloadObject> stored = (List<DownloadObject>) result[0];
        assertEquals(1, stored.size());
        DownloadObject back = stored.get(0);
        assertTrue(back instanceof ApkDownloadObject);
        assertEquals(task.getId(), back.getId());
        assertEquals(DownloadStatus.DOWNLOADING, back.status);
        assertEquals(40f, back.progress, 0f);
        assertEquals(task.downloadUrl, back.downloadUrl);

        // Saved again (the downloader's CREATE save): the row is rewritten, not doubled.
        DownloadDbManager.apkOperator.addOrUpdateRecords(Collections.<DownloadObject>singletonList(task));
        assertEquals(1, DownloadDbManager.apkOperator.getDownloadObjects().size());
        // The video download table keeps one row for the pair as well.
        DownloadDbManager.legacyOperator.addOrUpdateRecords(Collections.<DownloadObject>singletonList(task));
        DownloadDbManager.legacyOperator.addOrUpdateRecords(Collections.<DownloadObject>singletonList(task));
        int rows = 0;
        for (DownloadObject row : DownloadDbManager.legacyOperator.getDownloadObjects()) {
            rows += task.aId.equals(row.aId) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void finishedApkFileNameLeadsBackToItsTask() {
        // The apk is saved under its task id and renamed with ".apk" once finished; the file
        // observer finds the task again from that name.
        ApkDownloadObject task = new ApkDownloadObject(DownloadObject.normalizeId(" 8812345 "), "01");
        task.fileName = task.getId();
        task.saveDir = "/sdcard/apk";
        String finished = new File(task.getSavePath() + ".apk").getName();

        assertEquals("8812345", task.getId());
        assertEquals(task.getId(), DownloadObject.getIdFromFileName(finished));
    }
}
