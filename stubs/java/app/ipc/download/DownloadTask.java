// Stand-in for the ByteDance (Pangle) downloader's task model as its copied "depend" interfaces in
// app.ipc.download name it (the SDK is not served). Types only: named in TransferChecker.check.
package app.ipc.download;

public class DownloadTask {
}
