package com.yixia.bridge.record;

import java.io.Serializable;

/**
 * A publish in progress as the home feed's upload row shows it. upId is the record's target path,
 * upIcon its cover; upType the state (0 loading, 1 progress, 2 success, 3 failed) and upProgres the
 * percent done. Passed to CompileService as the "extra_compile_home_bean" extra.
 */
public class HomeUpLoadBean implements Serializable {
    public String upId;
    public String upIcon;
    public int upType;
    public int upProgres;
}
