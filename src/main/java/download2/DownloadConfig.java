/*
 * Holds the download manager's settings, copied from a DownloadConfigBuilder when build() is
 * called. The builder starts at 3 concurrent tasks and 0 core threads. It rejects out-of-range
 * values as they are set, so build() always copies values within those ranges.
 */
package download2;

/**
 * Description: 下载配置
 */

public class DownloadConfig {
    /**
     * Caps how many tasks DownloadManager2 keeps in its running queue at once.
     */
    public int taskConcurrent;
    /**
     * Selects the executor in DownloadManager2: 0 gives a cached pool, 1 a single thread, and any
     * larger value a fixed pool of that many threads.
     */
    public int coreThread;
    public boolean debug;

    public DownloadConfig(DownloadConfigBuilder builder) {
        taskConcurrent = DownloadConfigBuilder.getTaskConcurrent(builder);
        coreThread = DownloadConfigBuilder.getCoreThread(builder);
        debug = DownloadConfigBuilder.isDebug(builder);
    }

    public int getCoreThread() {
        return coreThread;
    }

    public int getTaskConcurrent() {
        return taskConcurrent;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class DownloadConfigBuilder {
        public int taskConcurrent = 3;
        public int coreThread = 0;
        public boolean debug;

        public static int getTaskConcurrent(DownloadConfigBuilder builder) {
            return builder.taskConcurrent;
        }

        public static int getCoreThread(DownloadConfigBuilder builder) {
            return builder.coreThread;
        }

        public static boolean isDebug(DownloadConfigBuilder builder) {
            return builder.debug;
        }

        /**
         * 设置线程池运行核心数量
         */
        public DownloadConfigBuilder setCoreThread(int coreThread) {
            // Allowed range is 0 to 10 inclusive; setCoreThread(11) throws and leaves the previous
            // value in place.
            if (coreThread < 0 || coreThread > 10) {
                throw new IllegalArgumentException("coreThread is out of limit: <0,10> : " + coreThread);
            }
            this.coreThread = coreThread;
            return this;
        }

        /**
         * 设置最大同时下载任务数
         */
        public DownloadConfigBuilder setTaskConcurrent(int count) {
            if (count < 1 || count > 100) {
                throw new IllegalArgumentException("taskConcurrent is out of limit: <1,100> : " + count);
            }
            this.taskConcurrent = count;
            return this;
        }

        public DownloadConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
