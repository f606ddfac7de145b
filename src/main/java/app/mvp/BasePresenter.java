package app.mvp;

import network.NetworkRequest;

/**
 * Base presenter which contains a default {@link NetworkRequest}
 */

public abstract class BasePresenter<V>{
	public NetworkRequest requestHelper = new NetworkRequest();

	public V view;

	public void attachView(V view){
		this.view = view;
	}

	/**
	 * view stays null until attachView is called again.
	 */
	public void detachView(){
		this.view = null;
	}

	public abstract void setLoading(boolean loading);

	public abstract void loadData();
}
