// Stand-in for Facebook Shimmer's com.facebook.shimmer.Shimmer (not served), under the name shimmer.Shimmer
// the code imports: the options of a shimmer (whether it starts by itself, how long one sweep lasts).
package shimmer;

public class Shimmer {

    /** Starts when the layout is attached. */
    public final boolean autoStart;
    /** One sweep, in milliseconds. */
    public final long duration;

    Shimmer(Builder builder) {
        this.autoStart = builder.autoStart;
        this.duration = builder.duration;
    }

    public static class Builder {
        boolean autoStart = true;
        long duration = 1000L;

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder setDuration(long millis) {
            if (millis < 0) {
                throw new IllegalArgumentException("Given a negative duration: " + millis);
            }
            this.duration = millis;
            return this;
        }

        public Shimmer build() {
            return new Shimmer(this);
        }
    }

    /** The builder of a shimmer that fades its highlight in and out (the library's alpha highlight). */
    public static class ShimmerBuilder extends Builder {
    }
}
