/*
 * Contract for a build channel's name, tags and feature switches, together with the channel-name
 * constants ChannelProxy compares against.
 */
package app.channel3;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChannelSource {
  String CHANNEL_BOBO = "bobo";
  String CHANNEL_JD = "jd";
  String CHANNEL_SK = "sk";

  /**
   * Source retention means the compiler drops this annotation, so it never reaches class files.
   */
  @Retention(RetentionPolicy.SOURCE) @interface SourceRetained {
  }

  boolean isEnabled();

  String getChannelName();

  boolean isActive();

  boolean isVisible();

  boolean isLocked();

  String[] getTags();

  boolean isSupported();

  /** 渠道是否加载商城 (BBTrade) 插件 */
  boolean isShopPluginEnabled();

  /** 渠道是否采用服务端下发的广告 SDK 配置 */
  boolean isAdSdkConfigEnabled();

  /** 渠道是否在信息流里自动播放 GIF */
  boolean isGifAutoPlayEnabled();
}
