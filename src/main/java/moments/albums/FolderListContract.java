package moments.albums;

import java.util.List;

import app.album.MediaTypeCode;
import app.mvp.BasePresenter;
import app.mvp.ListView2;

import tv.yixia.bobo.moments.pub.data.albums.Folder;

public interface FolderListContract {

	interface FolderListView extends ListView2 {

		/**
		 * 收藏夹文件列表
		 *
		 * @param isMomentsMode 是否为视频动态管理器模式
		 * @param albumList 文件夹
		 */
		void showFolders(boolean isMomentsMode, List<Folder> albumList);

		/**
		 * 回调文件夹下的媒体文件列表
		 *
		 * @param isMomentsMode 是否为视频动态管理器模式
		 * @param albumList 文件夹下的媒体文件列表
		 */
		void showItems(boolean isMomentsMode, List<MediaTypeCode> albumList);

		void showEmpty();

		void hideLoading();

	}

	abstract class FolderListPresenter extends BasePresenter<FolderListView> {

		/**
		 * 从本地存储中获取所有的收藏夹
		 */
		public abstract void loadFolders();

		/**
		 * 从媒体数据库中获取所有的收藏夹
		 */
		public abstract void loadAllFolders();

		/**
		 * 刷新收藏夹列表
		 */
		public abstract void refreshContent();

		/**
		 * 选中某一收藏夹展示对应的媒体文件
		 *
		 * @param folder 收藏夹
		 */
		public abstract void selectFolder(Folder folder);
	}
}
