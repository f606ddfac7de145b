/*
 * Contract shared by the record stores and the record tasks. Batch add-or-update and update return
 * an int, delete returns nothing, and the read returns every stored record.
 */
package app.download.store;

import com.download.v1.bean.DownloadObject;

import java.util.List;

public interface DownloadRecordOperator {

    /**
     * 插入或者更新下载对象，如果不存在新增下载对象，否则更新下载对象
     */
    int addOrUpdateRecords(List<DownloadObject> records);

    /**
     * 根据条件更新下载对象，注意该方法不会插入数据，因如果不存在否则更新下载 !!!
     */
    int updateRecords(List<DownloadObject> records);

    /**
     * 根据条件删除下载对象
     */
    void deleteRecords(List<DownloadObject> records);

    /**
     * 获取所有下载记录
     */
    List<DownloadObject> getDownloadObjects();
}
