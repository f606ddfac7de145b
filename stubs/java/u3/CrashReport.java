// Stand-in for the crash SDK's report (u3.CrashReport): the crash's time, process, thread and trace as
// the JSON content the SDK uploads.
package u3;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import q3.StackTraceFormatter;

public class CrashReport {

    private final JSONObject content = new JSONObject();

    public static CrashReport create(long crashTime, Context context, Thread thread, Throwable ex) {
        CrashReport report = new CrashReport();
        report.put("crash_time", crashTime);
        report.put("package", context.getPackageName());
        report.put("thread", thread.getName());
        report.put("data", StackTraceFormatter.format(ex));
        return report;
    }

    public void put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getContent() {
        return content;
    }
}
