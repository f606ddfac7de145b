// Stand-in for the ByteDance (Pangle) downloader's task callback that its copied dispatcher contract
// download/core/DownloadDispatcher takes in setCallback (the SDK is not served). Types only.
package download.core;

public interface DownloadTask {
}
