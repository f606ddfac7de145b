// Stand-in for the GDT (Tencent ads) SDK's NativeADEventListener: what a bound native ad tells of clicks,
// exposure, errors and download status.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
