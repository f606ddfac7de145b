package usecase;

public class UseCaseExecutor {
    /**
     * The JVM initializes this nested class on first use, so the shared executor is created on the
     * first getInstance call.
     */
    public static final class Holder {
        public static final UseCaseExecutor INSTANCE = new UseCaseExecutor(new MainThreadDispatcher());
        public static UseCaseExecutor getInstance(){
            return INSTANCE;
        }
    }

    public final Dispatcher dispatcher;

    public UseCaseExecutor(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Params and callback are stored before execute, because run reads the stored params. The use
     * case sees only the wrapper, never the caller's callback.
     */
    public <T extends UseCase.Params, R extends UseCase.Request2> void execute(UseCase<T,R> useCase, T params, UseCase.Callback2<R> callback) {
        useCase.setParams(params);
        useCase.setCallback(new ForwardingCallback<>(callback,this));
        useCase.execute();
    }

    public <V extends UseCase.Request2> void dispatchSuccess(final V value, UseCase.Callback2<V> callback) {
        dispatcher.dispatchSuccess(value,callback);
    }

    private <V extends UseCase.Request2> void dispatchError(UseCase.Callback2<V> callback) {
        dispatcher.dispatchError(callback);
    }

    public static UseCaseExecutor getInstance() {
        return Holder.getInstance();
    }

    /**
     * Routes the use case's result calls through the executor's dispatcher instead of calling the
     * caller's callback directly. With the shared instance, the callback therefore runs on the
     * main thread.
     */
    public static final class ForwardingCallback<V extends UseCase.Request2> implements UseCase.Callback2<V> {

        public final UseCase.Callback2<V> callback;
        public final UseCaseExecutor executor;

        public ForwardingCallback(UseCase.Callback2<V> callback, UseCaseExecutor executor) {
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void onSuccess(V response) {
            executor.dispatchSuccess(response,callback);
        }

        @Override
        public void onError() {
            // Reaches the executor's private dispatchError, which is allowed because this is a
            // nested class.
            executor.dispatchError(callback);
        }

    }
}
