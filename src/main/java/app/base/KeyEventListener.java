package app.base;

import android.view.KeyEvent;

/**
 * 按键监听的接口，若要监听硬件键盘事件，可通过Activity或者{@link BaseFragment}的子类实现此接口。
 */
public interface KeyEventListener {
    /**
     * 向外暴露自己的identify，用于区分多个实现了KeyEventListener接口的对象
     *
     * @return 索引
     */
    int provideIdentity();

    /**
     * 重写系统返回键的处理
     *
     * @return 返回true表示已处理
     */
    boolean onBackPressed();

    /**
     * Return true when the key is consumed. BaseFragment's default returns false.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
