/*
 * The callback takes no arguments and returns nothing.
 */
package app.component;

/**
 * 组件的生命周期：组件实现它时，应用退出（组件被销毁）时收到通知。
 */
public interface AppLike {

    void onAppDestroy();
}
