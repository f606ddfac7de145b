package app.draft;

import com.yixia.plugin.ui.drafts.data.Draft;

import annotation.NonNull;

import java.util.List;

/**
 * DraftStore 定义草稿的存储操作接口。
 * 包含对草稿的保存、加载、更新、删除等基本数据库操作。
 */
public interface DraftStore {
    /**
     * 异步方式保存草稿，仅在草稿不存在时插入。
     *
     * @param draft         要保存的草稿对象
     * @param callback      保存完成后的回调函数
     */
    void save(Draft draft, DraftCallback callback);

    /**
     * 根据草稿状态统计草稿数量。
     *
     * @param status 草稿的状态
     * @return 返回符合状态条件的草稿数量
     */
    int countByStatus(String status);

    /**
     * 异步方式加载所有草稿。
     *
     * @param callback      加载完成后的回调函数，返回所有草稿的列表
     */
    void loadAll(DraftListCallback callback);

    /**
     * 异步方式更新草稿。
     * 该方法根据草稿的ID和包名更新数据库中的草稿，不存在时插入。
     *
     * @param draft         要更新的草稿对象
     * @param callback      更新完成后的回调函数
     */
    void update(Draft draft, DraftCallback callback);

    /**
     * 异步方式删除草稿。
     * 根据草稿ID和包名从数据库中删除指定的草稿。
     *
     * @param id            草稿ID
     * @param packageName   草稿的包名
     * @param callback      删除完成后的回调函数
     */
    void delete2(String id, String packageName, DraftCallback callback);

    /**
     * 草稿保存/更新/删除的回调接口。
     * 用于通知操作的成功或失败。
     */
    interface DraftCallback {
        /**
         * 操作成功时调用。
         */
        void onSuccess();

        /**
         * 操作失败时调用。
         */
        void onFailure();
    }

    /**
     * 加载所有草稿的回调接口。
     * 用于返回加载草稿的结果。
     */
    interface DraftListCallback {
        /**
         * 加载草稿成功时调用。
         */
        void onLoaded(@NonNull List<Draft> draftList);

        /**
         * 当草稿列表为空时调用。
         */
        void onEmpty();
    }
}
