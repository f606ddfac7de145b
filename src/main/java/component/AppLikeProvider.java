package component;

/**
 * 业务组件（下载、预缓存、上传……）对外提供的服务接口都继承它，
 * 组件实现按名字登记在 {@code ServiceLocator} 中，调用方按名字取出后转成自己需要的接口。
 */
public interface AppLikeProvider {
}
