package net.galroren;

/**
 * 重试策略
 */
public interface RetryPolicy {

  void reset();

  /**
   * Returns the current retry count.
   */
  int getAttempts();

  boolean advance();

  int getDelay();
}
