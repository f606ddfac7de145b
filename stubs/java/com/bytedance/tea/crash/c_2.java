// Stand-in for the crash SDK's crash-type enum under its obfuscated name (com.bytedance.tea.crash.c_2),
// as crash.CrashHandler and crash.CrashReporter use it: JAVA is a Java crash, a() its name in reports.
package com.bytedance.tea.crash;

public enum c_2 {
    JAVA("java");

    private final String name;

    c_2(String name) {
        this.name = name;
    }

    public String a() {
        return name;
    }
}
