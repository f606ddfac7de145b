package mediator;

import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.design.ProviderType;

/**
 * 功能描述:中介者框架主入口接口
 */
public interface Mediator {
	//注册成员角色实现类
	void register(MediatorColleague colleague);
	//请求服务（请求的主体成员角色（不做处理），服务类型）
	Object requestProvider(MediatorColleague colleague, ProviderType providerType);
	//分发事件（事件动作来源成员角色（对外回调时不做处理），事件类型，事件参数）
	void dispatch(MediatorColleague event,EventMessageType msgType,MediatorMessage message);
	//取消登记成员角色实现类
	void unregister(MediatorColleague colleague);
	//释放资源
	void destroy();
}
