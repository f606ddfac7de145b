/*
 * Base for participants that talk through a Mediator: each instance registers itself in its
 * constructor, sends events and service requests through the mediator with itself as the source,
 * and receives other participants' events in onMessage.
 */
package mediator;

import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;

/**
 * 功能描述:中介者框架成员基类：所有成员角色都需要继承这个类
 */
public abstract class MediatorColleague {
	public final Mediator mediator;

	public MediatorColleague(Mediator mediator) {
		this.mediator = mediator;
		mediator.register(this);
	}

	public Mediator getMediator() {
		return mediator;
	}

	//事件分发：向其他成员角色发送事件（消息类型，消息对象）
	public void sendMessage(EventMessageType msgType, MediatorMessage message) {
		mediator.dispatch(this, msgType, message);
	}

	//向中介者登记自己（重新登记）
	public void register() {
		mediator.register(this);
	}

	//向中介者请求服务（服务类型，返回服务实例）
	public Object requestProvider(ProviderType type) {
		return mediator.requestProvider(this, type);
	}

	//向中介者反注册自己
	public void unregister() {
		mediator.unregister(this);
	}

	//接收其他成员角色分发的事件（消息类型，消息对象）
	public abstract void onMessage(EventMessageType msgType, MediatorMessage message);

	//请求某种服务，这里默认返回null，如果有需要请重写，并在中介者中调用
	public Object provideService(ProviderType type) {
		// Returning null lets MediatorImpl move on to the next colleague when it looks for a
		// provider.
		return null;
	}
}
