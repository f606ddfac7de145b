/*
 * Rejects every URL: accept always returns false.
 */
package web.bridge;

import app.common.log.LogTagFilter;

public class NoOpUrlFilter implements LogTagFilter {

    @Override
    public boolean accept(String url) {
        return false;
    }
}
