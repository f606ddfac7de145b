package net.galroren;

/**
 * 指数增长的重试策略
 *
 * 该策略的默认值：
 * initDelayMs：5000
 * maxNumRetries：2
 * backoffMultiplier：1.0f
 */
public class ExponentialRetryPolicy implements RetryPolicy {

  public static final int DEFAULT_DELAY_MS = 5 * 1000;
  public static final int DEFAULT_MAX_RETRIES = 2;
  public static final float DEFAULT_FACTOR = 1.0f;
  /** The current timeout in milliseconds. */
  public int delayMs;
  /** The initial timeout in milliseconds. */
  private final int initDelayMs;
  /** The maximum number of attempts. */
  public final int maxRetries;
  /** The current retry count. */
  public int attempts;
  /** The backoff multiplier for the policy. */
  public final float factor;

  public ExponentialRetryPolicy() {
    this(DEFAULT_DELAY_MS, DEFAULT_MAX_RETRIES, DEFAULT_FACTOR);
  }

  public ExponentialRetryPolicy(int initDelayMs, int maxNumRetries, float backoffMultiplier) {
    delayMs = initDelayMs;
    this.initDelayMs = initDelayMs;
    this.maxRetries = maxNumRetries;
    this.factor = backoffMultiplier;
  }

  @Override
  public int getDelay() {
    return delayMs;
  }

  @Override
  public int getAttempts() {
    return attempts;
  }

  @Override
  public boolean advance() {
    attempts++;
    delayMs += delayMs * factor;
    return canRetry();
  }

  @Override
  public void reset() {
    attempts = 0;
    delayMs = initDelayMs;
  }

  public boolean canRetry() {
    return attempts <= maxRetries;
  }

  public float getFactor() {
    return factor;
  }
}
