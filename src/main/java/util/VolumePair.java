package util;

/**
 * Two volumes kept together (first: the audio track, second: the video's own sound).
 */
public class VolumePair<F, S> {
    public final F first;
    public final S second;

    public VolumePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> VolumePair<F, S> of(F first, S second) {
        return new VolumePair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
