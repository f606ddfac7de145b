// Stand-in for Kotlin's kotlin.random seeded Random (kotlin-stdlib, served) under its shortened name
// ro.f_2, as the converted code calls it (a(seed) = Random(seed), c(until) = nextInt(until));
// it hands on to the served kotlin.random.Random.
package ro;

import kotlin.random.Random;
import kotlin.random.RandomKt;

/**
 * A seeded random number generator: {@code f_2.a(seed).c(size)} picks an index in [0, size).
 */
public final class f_2 {

    private final Random random;

    private f_2(Random random) {
        this.random = random;
    }

    /** A generator seeded with seed (kotlin.random.Random(seed)). */
    public static f_2 a(long seed) {
        return new f_2(RandomKt.Random(seed));
    }

    /** The next int from 0 (inclusive) to until (exclusive); until must be positive. */
    public int c(int until) {
        return random.nextInt(until);
    }
}
