// Stand-in for the Kotlin stdlib's common intrinsics part (kotlin.coroutines.intrinsics
// IntrinsicsKt__IntrinsicsKt, package-private in the served jar) that coroutines/CoroutineIntrinsics
// extends as the root of its facade chain; the callers use none of its members.
package coroutines;

public class CoroutineBase {
}
