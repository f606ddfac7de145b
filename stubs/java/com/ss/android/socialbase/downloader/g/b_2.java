// Stand-in for the ByteDance (Pangle) downloader's download-chunk model (obfuscated com.ss.android.socialbase
// .downloader.g.b_2; the SDK is not served). Types only: named in download/core/DownloadDispatcher.
package com.ss.android.socialbase.downloader.g;

public class b_2 {
}
