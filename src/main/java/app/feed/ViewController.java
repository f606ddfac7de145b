package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() once into a container and then calls bindViews. Data arrives later
 * through setData.
 */
public abstract class ViewController<T> {


    public Context context;
    public View rootView;
    public T data;


    /**
     * 构造方法
     */
    public ViewController(Context context) {
        this.context = context;
    }

    /**
     * 获取当前数据实体
     *
     * @return 当前数据实体
     */
    public T getData() {
        return this.data;
    }

    /**
     * 获取当前的view
     */
    public View getView() {
        return rootView;
    }

    /**
     * 绑定到container中
     *
     * @param container father
     * @param index     child's index
     */
    public void attachTo(ViewGroup container, int index) {
        // Order matters: inflate, add to the container, then bindViews, so the child views exist
        // when they are looked up.
        inflate2(container);
        container.addView(rootView, index);
        bindViews(rootView);
    }

    /**
     * 绑定到container中
     *
     * @param container   father
     * @param layoutParams child layoutParams
     */
    public void attachTo(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        inflate2(container);
        container.addView(rootView, layoutParams);
        bindViews(rootView);
    }

    /**
     * 绑定到container中
     *
     * @param container   father
     * @param index index
     * @param layoutParams child layoutParams
     */
    public void attachTo(ViewGroup container, int index, ViewGroup.LayoutParams layoutParams) {
        inflate2(container);
        container.addView(rootView, index, layoutParams);
        bindViews(rootView);
    }

    /**
     * 绑定到container中
     *
     * @param container   father
     * @param width child's width
     * @param height child's height
     */
    public void attachTo(ViewGroup container, int width, int height) {
        inflate2(container);
        container.addView(rootView, width, height);
        bindViews(rootView);
    }

    /**
     * 绑定到ViewGroup中
     *
     * @param container 父容器
     */
    public void attachTo(ViewGroup container) {
        inflate2(container);
        container.addView(rootView);
        bindViews(rootView);
    }

    /**
     * 绑定到container中，attachToRoot为true时由inflate自身添加
     * @param container   father
     * @param attachToRoot if true, inflate 本身去添加
     */
    public void attachTo(ViewGroup container, boolean attachToRoot) {
        inflateView(container, attachToRoot);
        // With attachToRoot true, LayoutInflater adds the view itself and returns the container.
        // rootView, and what bindViews receives, is then the container.
        if (!attachToRoot) {
            container.addView(rootView);
        }
        bindViews(rootView);
    }


    /**
     * 获取当前的上下文环境
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 填充layout, 默认 attachToRoot = false;
     */
    private void inflate2(ViewGroup container) {
        inflateView(container, false);
    }

    private void inflateView(ViewGroup container, boolean attachToRoot) {
        int layoutId = getLayoutId();
        // The layout id must be positive; zero or less throws before anything is inflated.
        if (layoutId <= 0) {
            throw new IllegalStateException("Please check your layout id in resLayoutId() method");
        }
        // A controller inflates only once; a second attachTo call of any kind throws.
        if (rootView != null) {
            throw new IllegalStateException("a viewController can't attatchView twice");
        }
        this.rootView = LayoutInflater.from(context).inflate(layoutId, container, attachToRoot);
    }

    /**
     * 绑定view
     */
    public abstract void bindViews(View rootView);

    /**
     * 数据绑定view
     */
    public abstract void onBind(T data);

    /**
     * 获取layout文件
     */
    public abstract int getLayoutId();

    /**
     * 由refresh()触发
     */
    public void onAttached(View rootView) {

    }


    /**
     * 设置数据源
     *
     * @param data 数据
     */
    public void setData(T data) {
        this.data = data;
        // Null is stored but onBind is skipped, so the views keep showing the previous data.
        if (this.data != null) {
            onBind(this.data);
        }
    }

    /**
     * 刷新onAttached
     */
    public void refresh() {
        // rootView is null until one of the attachTo methods has run.
        onAttached(rootView);
    }

}
