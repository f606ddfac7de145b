/*
 * Produces random nonce strings by MD5-hashing a host string together with two clock readings and
 * a value from a lazily created, time-seeded Random.
 */
package app.common2;

import android.support.annotation.NonNull;

import java.util.Random;

import video.yixia.tv.lab.utils.StringUtils;

import time.TimeUtils;

/**
 * 生成Token／Nonce方法集合
 */

public final class RandomTokens {

    public static Random random;

    public static double nextRandom() {
        // Created on first use and kept, so later calls draw from one sequence.
        if (random == null) {
            random = new Random(TimeUtils.currentTime());
        }
        return random.nextDouble();
    }

    /**
     * 生成随机的Hash
     *
     * @param host 参与哈希的字符串
     */
    public static String createNonceHash(@NonNull String host) {
        // Joined as host:time:nanos:random before hashing, so two calls within one time unit still
        // differ through nanoTime and the random part.
        StringBuilder sb = new StringBuilder();
        sb.append(host).append(":");
        sb.append(TimeUtils.currentTime()).append(":");
        sb.append(System.nanoTime()).append(":");
        sb.append(nextRandom());
        return StringUtils.calcMd5(sb.toString());
    }
}
