package app.precache2;

import com.danikula.videocachev2.ProxyCacheException;

import java.util.Map;

/**
 * Byte source read by the cache; every operation may throw ProxyCacheException, including close.
 */
public interface VideoSource {
  String MIME_TYPE = "video/mp4";

  /**
   * Sets custom headers for requests to the source.
   *
   * @param headers headers to set
   */
  void setRequestHeaders(Map<String, String> headers);

  /**
   * Returns the length of the source in bytes.
   *
   * @return length of source in bytes
   */
  long length() throws ProxyCacheException;

  String readAt(long offset) throws ProxyCacheException;

  /**
   * Reads source to byte array from current offset.
   *
   * @return number of read bytes
   */
  int read(byte[] buffer) throws ProxyCacheException;

  /**
   * Closes source and releases any system resources associated with it.
   */
  void close() throws ProxyCacheException;

}
