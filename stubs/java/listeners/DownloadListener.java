// Stand-in for the ByteDance (Pangle) downloader's download listener that its copied dispatcher contract
// download/core/DownloadDispatcher takes in addListener (the SDK is not served). Types only.
package listeners;

public interface DownloadListener {
}
