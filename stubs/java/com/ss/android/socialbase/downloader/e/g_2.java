// Stand-in for the ByteDance (Pangle) downloader's segment type (obfuscated com.ss.android.socialbase
// .downloader.e.g_2; the SDK is not served). Types only: returned in download/core/DownloadDispatcher.
package com.ss.android.socialbase.downloader.e;

public class g_2 {
}
