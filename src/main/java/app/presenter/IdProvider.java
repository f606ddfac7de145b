package app.presenter;

/**
 * A screen that a presenter may be bound to: BasePresenterActivity hands itself to its presenter only when
 * it is one (the presenter's view contracts extend this).
 */
public interface IdProvider {
}
