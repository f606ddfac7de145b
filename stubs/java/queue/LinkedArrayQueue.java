// Stand-in for RxJava 2's io.reactivex.internal.util.AppendOnlyLinkedArrayList under the name
// queue.LinkedArrayQueue that processors/SerializedProcessor imports; it hands on to the served
// rxjava 2.2.21 (add, setFirst, accept(Subscriber) come from there).
package queue;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;

public class LinkedArrayQueue<T> extends AppendOnlyLinkedArrayList<T> {

    public LinkedArrayQueue(int capacity) {
        super(capacity);
    }
}
