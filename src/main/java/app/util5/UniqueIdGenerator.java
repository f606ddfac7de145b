/*
 * Makes hashed tokens from a category, two clocks and a random number, using one Random that is
 * seeded on first use.
 */
package app.util5;

import annotation.NonNull;

import java.util.Random;

import video.yixia.tv.lab.utils.StringUtils;

import time.TimeUtils;

public final class UniqueIdGenerator {

    public static Random random;

    public static double nextRandomDouble(){
        if(random == null){
            random = new Random(TimeUtils.currentTimeMillis());
        }
        return random.nextDouble();
    }

    public static String generateToken(@NonNull String category){
        StringBuilder builder = new StringBuilder();
        // For category a, the hashed text has the form a:millis:nanos:random, so tokens made in
        // the same millisecond are set apart by nanoTime and the random draw.
        builder.append(category).append(":").append(TimeUtils.currentTimeMillis()).append(":").append(System.nanoTime()).append(":").append(nextRandomDouble());
        return StringUtils.calcMd5(builder.toString());
    }
}
