// Stand-in for the crash SDK's trace formatter (q3.StackTraceFormatter): a throwable's full stack
// trace, causes included, as text.
package q3;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StackTraceFormatter {

    private StackTraceFormatter() {
    }

    public static String format(Throwable ex) {
        StringWriter out = new StringWriter();
        ex.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
