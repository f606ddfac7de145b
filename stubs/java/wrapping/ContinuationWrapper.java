// Stand-in for the Kotlin stdlib's normalizeContinuation (old coroutines runtime) under the name
// wrapping.ContinuationWrapper that coroutines/CoroutineIntrinsics imports. The served
// kotlin-stdlib 2.x has no facade continuations any more; the step a completion goes through before
// a coroutine starts there is kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineCreated.
package wrapping;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class ContinuationWrapper {

    private ContinuationWrapper() {
    }

    public static <T> Continuation<T> normalize(Continuation<? super T> completion) {
        return DebugProbesKt.probeCoroutineCreated(completion);
    }
}
