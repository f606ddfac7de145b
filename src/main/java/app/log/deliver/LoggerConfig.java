/*
 * Immutable settings for the log delivery pipeline, filled in through LoggerConfigBuilder and read
 * by the delivery code through getters. The builder holds defaults, range-checks three of the
 * numeric setters and refuses to build without a deliver. The constructor copies each builder
 * field once.
 */
package app.log.deliver;

import android.content.Context;
import android.support.annotation.NonNull;

public class LoggerConfig {

    public final int intervalMillis;
    public final long sizeLimit;
    public final int itemLimit;
    public final int cacheLimit;
    public final boolean deliverRelease;
    public final boolean deliverDebug;
    public final Context context;
    public final LogDeliver deliver;
    public final boolean fileLogEnabled;
    public final boolean debugMode;

    public LoggerConfig(LoggerConfigBuilder builder) {
        this.context = builder.context;
        this.intervalMillis = builder.intervalMillis;
        this.sizeLimit = builder.sizeLimit;
        this.itemLimit = builder.itemLimit;
        this.cacheLimit = builder.cacheLimit;
        this.deliver = builder.deliver;
        this.fileLogEnabled = builder.fileLogEnabled;
        this.debugMode = builder.debugMode;
        this.deliverDebug = builder.deliverDebug;
        // deliverDebug implies deliverRelease: when deliverDebug is true, this field is true
        // whatever the builder's deliverRelease says.
        this.deliverRelease = deliverDebug || builder.deliverRelease;
    }

    public Context getContext() {
        return context;
    }

    public int getIntervalMillis() {
        return intervalMillis;
    }

    public LogDeliver getDeliver() {
        return deliver;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public int getItemLimit() {
        return itemLimit;
    }

    public int getCacheLimit() {
        return cacheLimit;
    }

    public boolean isDeliverDebug() {
        return deliverDebug;
    }

    public boolean isDeliverRelease() {
        return deliverRelease;
    }

    public boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public static class LoggerConfigBuilder {
        public final Context context;
        public LogDeliver deliver;
        public int intervalMillis = 10000;//default,10s
        public int itemLimit = 30;//default 30
        /**
         * LogAssistant.trimBatch returns early for any value of zero or less, so this default
         * means failed batches are never trimmed.
         */
        public int cacheLimit = -1;
        /**
         * 100 * 1024 * 8 evaluates to 819200. setSizeLimit stores its argument in this same field
         * without any unit conversion.
         */
        public long sizeLimit = 100 * 1024 * 8;

        public boolean fileLogEnabled;
        public boolean debugMode;
        public boolean deliverDebug;
        public boolean deliverRelease;

        public LoggerConfigBuilder(Context context) {
            // Keeps only the application context. A null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public LoggerConfigBuilder setDeliver(@NonNull LogDeliver deliver) {
            this.deliver = deliver;
            return this;
        }

        /**
         * @param deliverTimeGap Unit:Second
         */
        public LoggerConfigBuilder setIntervalSeconds(int deliverTimeGap) {
            // Accepts 5 to 7200 seconds inclusive. For example, 30 becomes an intervalMillis of
            // 30000, while 4 or 7201 throw.
            if (deliverTimeGap < 5 || deliverTimeGap > 7200) {
                throw new IllegalArgumentException("deliverTimeGap less than 5 or bigger than 7200 ,unit is second");
            }
            intervalMillis = deliverTimeGap * 1000;
            return this;
        }

        public LoggerConfigBuilder setSizeLimit(long dataSizeKb) {
            // Accepts 102400 to 10485760 inclusive and stores the value as given.
            if (dataSizeKb < 100 * 1024 || dataSizeKb > 10 * 1024 * 1024) {
                throw new IllegalArgumentException("limitDeliverDataSize less than 100Kb or bigger than 10240Kb");
            }
            sizeLimit = dataSizeKb;
            return this;
        }

        public LoggerConfigBuilder setItemLimit(int dataItemCountFromCache) {
            // Accepts 10 to 200 inclusive. The value is passed as the limit argument of queryItems
            // on each delivery run.
            if (dataItemCountFromCache < 10 || dataItemCountFromCache > 200) {
                throw new IllegalArgumentException("limitDeliverItemCountFromCache less than 10 or bigger than 200");
            }
            itemLimit = dataItemCountFromCache;
            return this;
        }

        public LoggerConfigBuilder setCacheLimit(int cacheLimit) {
            // There is no range check here, and zero or a negative value turns off trimming of
            // failed batches.
            this.cacheLimit = cacheLimit;
            return this;
        }

        public LoggerConfigBuilder setFileLogEnabled(boolean fileLogEnabled) {
            this.fileLogEnabled = fileLogEnabled;
            return this;
        }

        public LoggerConfigBuilder setDeliverDebug(boolean deliverDebug) {
            this.deliverDebug = deliverDebug;
            return this;
        }

        public LoggerConfigBuilder setDeliverRelease(boolean deliverRelease) {
            this.deliverRelease = deliverRelease;
            return this;
        }

        public LoggerConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public LoggerConfig build() {
            // A deliver is required because LogAssistant calls its upload and init without a null
            // check.
            if (deliver == null) {
                throw new IllegalArgumentException("iLoggerInject can't not be null");
            }
            return new LoggerConfig(this);
        }
    }
}
