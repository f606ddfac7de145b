/*
 * Reports a Java crash in four steps on the crashing thread. It builds a CrashReport, writes a
 * crash file, lets ReportProcessor transform the report, and sends the transformed report's
 * content through ReportSender.
 */
package crash;

import android.content.Context;

import com.bytedance.tea.crash.c_2;
import q3.CrashFileWriter;
import u3.CrashReport;
import w3.ReportProcessor;
import z3.ReportSender;

public class CrashReporter implements CrashListener {

    public Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onCrash(long crashTime, Thread thread, Throwable ex) {
        CrashReport m = buildReport(crashTime, context, thread, ex);
        writeCrashFile(m);
        // The processed report replaces the built one, so the sender sees ReportProcessor's
        // result.
        m = processReport(m);
        sendReport(m);
    }

    private static CrashReport buildReport(long crashTime, Context context, Thread thread, Throwable ex) {
        return CrashReport.create(crashTime, context, thread, ex);
    }

    private void writeCrashFile(CrashReport crashReport) {
        c_2 runtime = c_2.JAVA;
        // The file is written from the context, the JAVA type's value and the current thread's
        // name, which here is the crashing thread.
        CrashFileWriter.write(context, runtime.a(), Thread.currentThread().getName());
    }

    private static CrashReport processReport(CrashReport crashReport) {
        ReportProcessor manager = ReportProcessor.getInstance();
        c_2 runtime = c_2.JAVA;
        return manager.process(runtime, crashReport);
    }

    private static void sendReport(CrashReport crashReport) {
        ReportSender manager = ReportSender.getInstance();
        manager.send(crashReport.getContent());
    }

    @Override
    public boolean shouldDispose(Throwable ex) {
        // Always true, so every crash that passes CrashHandler's filter is reported.
        return true;
    }
}
