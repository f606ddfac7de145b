// Stand-in for the crash SDK's crash processor (q3.CrashProcessor): handed each crash's formatted trace.
package q3;

import com.bytedance.tea.crash.c_2;

public interface CrashProcessor {
    void process(c_2 type, String stackTrace, Thread thread);
}
