/*
 * A Parcelable contract whose implementers return fifteen String values: getTaskId plus fourteen
 * Pid getters grouped by prefix, several with numbered variants such as getTtPid, getTtPid2 and
 * getTtPid3.
 */
package com.mirovex.v3.model.commmon;

import android.os.Parcelable;

public interface ICommonVideoAdBean extends Parcelable {

    String getTtFullPid();

    String getTtFullPid2();

    String getLysFullPid();

    String getLysFullPid2();

    String getTaskId();

    String getTtPid();

    String getTtPid2();

    String getTtPid3();

    String getBaiduPid();

    String getBaiduPid2();

    String getLysPid();

    String getLysPid2();

    String getGdtPid();

    String getGdtPid2();

    String getGdtPid3();
}
