// Stand-in for the crash SDK's uploader (z3.ReportSender). The SDK's crash server can't be had here:
// a report is written to the log instead of being uploaded.
package z3;

import android.util.Log;

import org.json.JSONObject;

public class ReportSender {

    private static final ReportSender INSTANCE = new ReportSender();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void send(JSONObject content) {
        Log.e("crash_report", content.toString());
    }
}
