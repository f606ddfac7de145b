/*
 * Read-only parcelable contract for a user: id, nickname, icon, signature and an ICommonUserStatus
 * of counters.
 */
package com.mirovex.v3.model.media;

import android.os.Parcelable;

public interface ICommonUser extends Parcelable {
    String getNickName();

    String getSignature();

    ICommonUserStatus getStats();

    String getUserIcon();

    String getUserId();
}
