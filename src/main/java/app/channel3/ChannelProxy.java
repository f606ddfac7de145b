/*
 * Keeps one shared ChannelSource and passes every channel query on to it, so callers can ask about
 * the channel before the real source is set. With no delegate, the name falls back to
 * CHANNEL_BOBO, the tags are an empty array, and each boolean query returns false. The
 * isXxxChannel checks compare getChannelName with the interface constants, so they follow whatever
 * the current delegate reports. The delegate can be swapped at any time, and later calls see the
 * new one.
 */
package app.channel3;

import android.text.TextUtils;

public class ChannelProxy implements ChannelSource {

  /**
   * Stays null until setDelegate runs or the field is assigned directly, and every query checks
   * for that null.
   */
  public ChannelSource delegate;

  public void setDelegate(ChannelSource delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getChannelName() {
    // Because of this fallback, isBoboChannel returns true while no delegate is set.
    return delegate != null ? delegate.getChannelName() : CHANNEL_BOBO;
  }

  @Override
  public boolean isActive() {
    return delegate != null && delegate.isActive();
  }

  @Override
  public boolean isVisible() {
    return delegate != null && delegate.isVisible();
  }

  @Override
  public boolean isLocked() {
    return delegate != null && delegate.isLocked();
  }

  @Override
  public String[] getTags() {
    return delegate != null ? delegate.getTags() : new String[0];
  }

  @Override
  public boolean isSupported() {
    return delegate != null && delegate.isSupported();
  }

  @Override
  public boolean isShopPluginEnabled() {
    return delegate != null && delegate.isShopPluginEnabled();
  }

  @Override
  public boolean isAdSdkConfigEnabled() {
    return delegate != null && delegate.isAdSdkConfigEnabled();
  }

  @Override
  public boolean isGifAutoPlayEnabled() {
    return delegate != null && delegate.isGifAutoPlayEnabled();
  }

  /**
   * Fixed at false whatever the delegate says, and the same holds for isPreview.
   */
  public boolean isDebugMode() {
    return false;
  }

  public boolean isPreview() {
    return false;
  }

  @Override
  public boolean isEnabled() {
    return delegate != null && delegate.isEnabled();
  }

  public boolean isBoboChannel() {
    // TextUtils.equals tolerates a null name from the delegate: null compared with a non-null
    // constant gives false.
    return TextUtils.equals(CHANNEL_BOBO, getChannelName());
  }

  public boolean isJdChannel() {
    return TextUtils.equals(CHANNEL_JD, getChannelName());
  }

  public boolean isSkChannel() {
    return TextUtils.equals(CHANNEL_SK, getChannelName());
  }

  /** The box (TV box) build's channel name. */
  public static final String CHANNEL_BOX = "box";

  /** The box build shows at most three pictures of a multi-picture card, with the rest counted. */
  public boolean isBoxChannel() {
    return TextUtils.equals(CHANNEL_BOX, getChannelName());
  }

  private ChannelProxy() {
  }

  public static class InstanceHolder {
    /**
     * Created when getInstance first touches the holder class; the field itself is neither final
     * nor private.
     */
    public static ChannelProxy INSTANCE = new ChannelProxy();
  }

  public static ChannelProxy getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
