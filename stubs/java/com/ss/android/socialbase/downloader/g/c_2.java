// Stand-in for the ByteDance (Pangle) downloader's download-info model (obfuscated com.ss.android.socialbase
// .downloader.g.c_2; the SDK is not served). Types only: the app names it in listener signatures and calls
// nothing on it.
package com.ss.android.socialbase.downloader.g;

public class c_2 {
}
