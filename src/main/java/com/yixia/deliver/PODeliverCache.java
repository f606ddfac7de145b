package com.yixia.deliver;

import com.j256.ormlite.field.DatabaseField;

/**
 * A statistics record waiting to be sent: its JSON and when it was made.
 */
public class PODeliverCache {

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public String data;

    @DatabaseField
    public long time;
}
