/*
 * An empty final subclass that only exposes the inherited static coroutine helpers under this
 * name.
 */
package coroutines;

public final class CoroutineIntrinsicsJvm extends CoroutineIntrinsics {
}
