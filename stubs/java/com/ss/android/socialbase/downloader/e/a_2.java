// Stand-in for the ByteDance (Pangle) downloader's base exception (obfuscated com.ss.android.socialbase
// .downloader.e.a_2; the SDK is not served). Types only: thrown and passed in the signatures of
// download/core/DownloadDispatcher and download/listener/DownloadListener2.
package com.ss.android.socialbase.downloader.e;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
