package rx.exceptions;

import io.reactivex.annotations.NonNull;
import io.reactivex.internal.util.ExceptionHelper;

// 核心作用：把检查型异常/通用异常包装成 RuntimeException，并只向上抛出致命错误。
public final class RxExceptions {

    // 工具类不允许实例化：这里直接抛 IllegalStateException 来“拒绝被实例化”
    public RxExceptions() {
        throw new IllegalStateException("No instances!");
    }
    // 把 Throwable 统一转换成 RuntimeException（运行时异常），用于“统一异常通道”
    // 场景：你在流中处理时拿到 checked Exception（如 IOException），但目标接口只能声明 RuntimeException，所以先包一层。
    @NonNull
    public static RuntimeException toRuntimeException(@NonNull final Throwable throwable) {
        // 这里委托给 RxJava 内部工具类 ExceptionHelper.c(...)
        throw ExceptionHelper.wrapOrThrow(throwable);
    }

    /// 只向上抛“致命（不可恢复）错误”，其它异常不处理、不包装、不吞掉
    public static void rethrowIfFatal(@NonNull final Throwable t) {

        // Error（而不是 Exception）的三个典型致命子类：
        // - VirtualMachineError：JVM 本身出问题（如 StackOverflowError / OutOfMemoryError 等）
        // - ThreadDeath：线程正在被强制终止（极端情况）
        // - LinkageError：类加载/链接失败（依赖冲突、类找不到、版本不兼容等）
        // 直接抛出：不做任何处理（不吞、不包、不继续）

        //虚拟机的，致命的错误
        if (t instanceof VirtualMachineError) {
            // Rethrowing the same object keeps its original type and stack trace. Any other
            // Throwable, including other Error types, falls through, and the method returns
            // normally.
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
