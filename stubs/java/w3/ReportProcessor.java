// Stand-in for the crash SDK's report processor (w3.ReportProcessor): tags a report with its crash type
// before it is sent.
package w3;

import com.bytedance.tea.crash.c_2;

import u3.CrashReport;

public class ReportProcessor {

    private static final ReportProcessor INSTANCE = new ReportProcessor();

    public static ReportProcessor getInstance() {
        return INSTANCE;
    }

    public CrashReport process(c_2 type, CrashReport report) {
        report.put("crash_type", type.a());
        return report;
    }
}
