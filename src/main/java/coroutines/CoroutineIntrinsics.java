/*
 * Provides static coroutine entry points. Two of the helpers always throw NotImplementedError when
 * they are called as ordinary Java methods. startCoroutineUninterceptedOrReturn runs the block
 * directly on the caller's thread. It passes the block a normalized completion continuation and
 * places debug probe marks 0 and 1 around the call.
 */
package coroutines;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;

import kotlin.internal.InlineOnly;

import kotlin.NotImplementedError;

import annotation.NonNull;

import probes.CoroutineDebugProbes;

import kotlin.SinceKotlin;

import wrapping.ContinuationWrapper;

public class CoroutineIntrinsics extends CoroutineBase {
    @InlineOnly
    @SinceKotlin(version = "1.2")
    public static final <T> Continuation<T> intercepted(@NonNull Continuation<? super T> continuation) {
        throw new NotImplementedError("Implementation of intercepted is intrinsic");
    }

    @InlineOnly
    @SinceKotlin(version = "1.2")
    public static final <T> Object suspendUninterceptedOrReturn(Function1<? super Continuation<? super T>, ? extends Object> blockFunction, Continuation<? super T> completion) {
        throw new NotImplementedError("Implementation of suspendCoroutineUninterceptedOrReturn is intrinsic");
    }

    @InlineOnly
    @SinceKotlin(version = "1.1")
    public static final <T> Object startCoroutineUninterceptedOrReturn(Function1<? super Continuation<? super T>, ? extends Object> blockFunction, Continuation<? super T> completion) {
        CoroutineDebugProbes.mark(0);
        // The block gets the completion after ContinuationWrapper.normalize. Whatever the block
        // returns is passed back unchanged once probe mark 1 has been recorded.
        Object obj = blockFunction.invoke(ContinuationWrapper.normalize(completion));
        CoroutineDebugProbes.mark(1);
        return obj;
    }
}
