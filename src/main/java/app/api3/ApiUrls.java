/*
 * Picks a base address by DebugConfig's test-environment flag and appends the topic-list path
 * once, when the class loads.
 */
package app.api3;

import debugconfig.DebugConfig;

public class ApiUrls {

    public static String topicListUrl = getBaseUrl()
            + "topic/getListByUser";

    public static String getBaseUrl() {
        if (DebugConfig.isTestEnv()) {
            return "http://203.0.113.10/";
        } else {
            return "http://plugin.videoapp.example/";
        }
    }
}
