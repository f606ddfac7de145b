// Stand-in for VasSonic's SonicSession (com.tencent.sonic:sdk, not served): one page load, with the url it loads.
package com.tencent.sonic.sdk;

public class SonicSession {

    public String srcUrl;

    public SonicSession(String srcUrl) {
        this.srcUrl = srcUrl;
    }
}
