// Stand-in for Kotlin's kotlin.jvm.functions.Function1 under the name functions.BlockFunction that
// coroutines/CoroutineIntrinsics imports (a suspend block seen from Java); invoke comes from there.
package functions;

import kotlin.jvm.functions.Function1;

public interface BlockFunction<P, R> extends Function1<P, R> {
}
