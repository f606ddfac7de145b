// Stand-in for the served kotlin-stdlib's kotlin.jvm.internal.InlineMarker under the name
// probes.CoroutineDebugProbes that coroutines/CoroutineIntrinsics imports; it hands on to it.
package probes;

import kotlin.jvm.internal.InlineMarker;

public final class CoroutineDebugProbes {

    private CoroutineDebugProbes() {
    }

    /** Marks the bounds of an inlined call (0 before, 1 after). */
    public static void mark(int value) {
        InlineMarker.mark(value);
    }
}
