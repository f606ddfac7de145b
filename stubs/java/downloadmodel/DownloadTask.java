// Stand-in for the ByteDance (Pangle) downloader's download task model (the SDK's model package, renamed
// downloadmodel here; not served). Types only: named in download/listener/DownloadListener2.onTaskEvent.
package downloadmodel;

public class DownloadTask {
}
