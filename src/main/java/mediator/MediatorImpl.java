/*
 * Keeps colleagues in registration order and routes events and service requests among them, always
 * skipping the colleague that made the call.
 */
package mediator;

import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import video.yixia.tv.lab.logger.DebugLog;

public class MediatorImpl implements Mediator{
	public static final String TAG = "MediatorImpl";
	public final boolean enabled = true;
	public final List<MediatorColleague> colleagues;

	public MediatorImpl() {
		// A copy-on-write list lets colleagues register or unregister from inside onMessage or
		// provideService without breaking the loop in progress; that loop keeps iterating the
		// snapshot taken when it began.
		colleagues = new CopyOnWriteArrayList<>();
	}

	//分发事件
	@Override
	public void dispatch(MediatorColleague event, EventMessageType msgType, MediatorMessage message) {
		DebugLog.d(TAG,"msgType = "+msgType);
		if (null == msgType) {
			return;
		}
		for (MediatorColleague colleague : colleagues) {// 遍历所有成员角色
			if (colleague == event) {
				continue;
			}
			colleague.onMessage(msgType, message);//事件回调给其他成员角色
		}
	}

	//反注册
	@Override
	public void unregister(MediatorColleague colleague) {
		if (null != colleague && colleagues.contains(colleague)) {
			colleagues.remove(colleague);
		}
	}

	//释放资源
	@Override
	public void destroy() {
		colleagues.clear();//清空队列所有注册的成员角色实现类
	}

	//请求服务
	@Override
	public Object requestProvider(MediatorColleague colleague, ProviderType providerType) {
		DebugLog.d(TAG,"providerType = "+providerType);
		if (null == providerType) {
			return null;
		}
		Object object = null;
		for (MediatorColleague receiver : colleagues) {//遍历
			if (receiver == colleague) {
				continue;
			}
			// The first non-null answer in registration order wins; for example, if A, B and C are
			// registered in that order and both B and C provide, B's object is returned.
			object = receiver.provideService(providerType);//获取服务返回实例对象
			if (null != object){
				break;
			}
		}
		return object;
	}

	//注册
	@Override
	public void register(MediatorColleague colleague) {
		if (null != colleague && !colleagues.contains(colleague)) {
			colleagues.add(colleague);
		}
	}
}
