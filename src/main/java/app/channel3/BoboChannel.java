package app.channel3;

/**
 * The main app's own channel (bobo): the application hands it to ChannelProxy at start, so the
 * channel's features (share, rewards, red packets, the shop plugin, the server's ad SDK config)
 * are on, the red packets keep their own login and the app is not locked.
 */
public class BoboChannel implements ChannelSource {

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public String getChannelName() {
    return CHANNEL_BOBO;
  }

  @Override
  public boolean isActive() {
    // an active channel swaps the red-packet login for the plain user dialog; bobo keeps the red packets
    return false;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  /**
   * The channel's tags are the deep-link schemes it answers (SyvaZoHelper.isAppScheme; links are
   * built as tags[0] + "://bb.web/..."): bobo's is the scheme the launcher declares.
   */
  @Override
  public String[] getTags() {
    return new String[]{"bobo"};
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean isShopPluginEnabled() {
    return true;
  }

  @Override
  public boolean isAdSdkConfigEnabled() {
    return true;
  }

  @Override
  public boolean isGifAutoPlayEnabled() {
    return true;
  }
}
