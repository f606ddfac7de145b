package app.util6;

/**
 * 游戏中心各页面用这个名字调用 GameCoinsFeature 的静态工具方法（是否登录、加载图片、用户信息 JSON）。
 */
public class AppUtils2 extends GameCoinsFeature {
}
