// Stand-in for the pre-cache queue of the app's own AndroidVideoCache fork (com.danikula.newscache.queue),
// which is not served: a queue of PreCacheModel ordered by priority, the smaller value first.
package com.danikula.newscache.queue;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

import app.precache3.PreCacheModel;

public class PreCacheQueue extends PriorityBlockingQueue<PreCacheModel> {

    public PreCacheQueue() {
        super(16, new Comparator<PreCacheModel>() {
            @Override
            public int compare(PreCacheModel a, PreCacheModel b) {
                return Long.compare(a.getPriority(), b.getPriority());
            }
        });
    }
}
