/*
 * Loads photo or video folders for an album picker off the main thread and pushes them into the
 * view. The loaded folder list is kept in the shared AlbumData singleton, the first folder becomes
 * the selected one, and its sorted media items are shown. setLoading fixes the mode first, because
 * isMomentsMode decides both which source query runs and how items are built. When a load fails
 * with an empty or unreadable local database, the observer falls back to loadAlbums, which asks
 * the source for videoFolders or imageFolders instead.
 */
package moments.albums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.album.AlbumSource;
import app.album.CompositeAlbumSource;
import app.album.DatabaseAlbumSource;
import app.album.MediaStoreAlbumSource;
import app.album.MediaTypeCode;
import app.album.VideoMediaType;
import app.moments.AlbumData;
import observers.DisposableObserver;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.LocalDBEmptyException;
import tv.yixia.bobo.moments.pub.data.albums.LocalDataCastException;

public class FolderListPresenter extends FolderListContract.FolderListPresenter {

  public boolean isMomentsMode = false;
  public AlbumSource dataSource = CompositeAlbumSource.getInstance(
      DatabaseAlbumSource.getInstance(),
      MediaStoreAlbumSource.getInstance());

  /**
   * Every loader uses this same observer, so success and failure are handled alike whichever query
   * produced the list.
   */
  private DisposableObserver<List<Folder>> createObserver() {
    return new DisposableObserver<List<Folder>>() {
      @Override public void onNext(List<Folder> albumList) {
        // A null or empty result still calls setSelectedFolder(null) so the item grid is replaced
        // before the empty state is shown; in photo mode that grid keeps only the leading
        // VideoMediaType entry.
        if (albumList == null || albumList.isEmpty()) {
          setSelectedFolder(null);
          view.showEmpty();

        } else {
          view.hideLoading();
          // Folders are stored before refreshContent runs, because refreshContent reads them back
          // from AlbumData rather than from albumList.
          AlbumData.getInstance().setFolders(albumList);
          setSelectedFolder(albumList.get(0));
          refreshContent();
        }
      }

      @Override public void onError(Throwable throwable) {
        // Only these two local-data failures trigger the fallback query; any other error just
        // resets the items, and showEmpty is not called.
        if (throwable instanceof LocalDBEmptyException || throwable instanceof LocalDataCastException) {
          loadAlbums();
        } else {
          setSelectedFolder(null);
        }
      }

      @Override public void onComplete() {

      }
    };
  }

  /**
   * 从媒体数据库获取数据
   */
  private void loadAlbums() {
    // The earlier request is disposed before subscribing and the new observer is added after, so
    // requestHelper holds only the current load; every loader keeps this order.
    requestHelper.dispose();
    DisposableObserver<List<Folder>> observer = createObserver();
    if (isMomentsMode) {
      // The query runs on the IO scheduler and results arrive on the main thread, where the
      // observer calls the view.
      dataSource.videoFolders().subscribeOn(in.IoScheduler.io()).observeOn(mainthread.MainScheduler.mainThread()).subscribeWith(observer);
    } else {
      dataSource.imageFolders().subscribeOn(in.IoScheduler.io()).observeOn(mainthread.MainScheduler.mainThread()).subscribeWith(observer);
    }
    requestHelper.add(observer);
  }

  /**
   * Only cancels outstanding requests; loading itself starts through setLoading.
   */
  @Override public void loadData() {
    requestHelper.dispose();
  }

  @Override public void loadAllFolders() {
    requestHelper.dispose();
    DisposableObserver<List<Folder>> observer = createObserver();
    dataSource.loadVideoFolders().subscribeOn(in.IoScheduler.io()).observeOn(mainthread.MainScheduler.mainThread()).subscribeWith(observer);
    requestHelper.add(observer);
  }


  /**
   * Relies on AlbumData already holding folders; when it is empty the item list is reset instead
   * of showing folders.
   */
  @Override public void refreshContent() {
    if (!AlbumData.getInstance().isFoldersEmpty()) {
      view.showFolders(isMomentsMode, AlbumData.getInstance().getFolders());

    } else {
      setSelectedFolder(null);
    }
  }

  private void setSelectedFolder(Folder folder) {
    List<MediaTypeCode> resultCodes = new ArrayList<>();
    // Example: in photo mode a folder with three images yields four items, the VideoMediaType
    // entry first and then the three images in sorted order; in moments mode the same folder
    // yields only its sorted video files.
    if (isMomentsMode) {
      if (folder != null) {
        List filesData = folder.getVideoFiles();
        // Sorts the list returned by the folder in place, so its elements must be mutually
        // Comparable.
        Collections.sort(filesData);
        resultCodes.addAll(filesData);
      }
    } else {
      resultCodes.add(new VideoMediaType());
      if (folder != null) {

        List filesVideoData = folder.getImageFiles();
        Collections.sort(filesVideoData);
        resultCodes.addAll(filesVideoData);
      }
    }
    view.showItems(isMomentsMode, resultCodes);
  }

  /**
   * The mode must be set before loading, since the observer and setSelectedFolder read it when
   * results arrive.
   */
  @Override public void setLoading(boolean isMomentsMode) {
    this.isMomentsMode = isMomentsMode;
    if (isMomentsMode) {
      loadAllFolders();
    } else {
      loadFolders();
    }
  }

  @Override public void loadFolders() {
    requestHelper.dispose();
    DisposableObserver<List<Folder>> observer = createObserver();
    dataSource.loadImageFolders().subscribeOn(in.IoScheduler.io()).observeOn(mainthread.MainScheduler.mainThread()).subscribeWith(observer);
    requestHelper.add(observer);
  }

  @Override public void selectFolder(Folder folder) {
    setSelectedFolder(folder);
  }
}
