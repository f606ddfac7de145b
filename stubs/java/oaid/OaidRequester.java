// Stand-in for the device-id (OAID) client the tree names oaid.OaidRequester, which binds the phone maker's
// identifier service (Huawei's PPS, action "com.uodis.opendevice.OPENIDS_SERVICE" in "com.huawei.hwid") and keeps
// the advertising id it answers as "_oaid". No such service is on this machine and the stand-in speaks no
// protocol to one, so a request keeps no id and the app goes on without one.
package oaid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OaidRequester {

    static final String TAG = "OaidRequester";
    static final String ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    static final String PACKAGE = "com.huawei.hwid";

    public void request(Context context) {
        boolean present = context.getPackageManager()
                .resolveService(new Intent(ACTION).setPackage(PACKAGE), 0) != null;
        Log.i(TAG, present ? "identifier service present; the stand-in does not query it" : "no identifier service");
    }
}
