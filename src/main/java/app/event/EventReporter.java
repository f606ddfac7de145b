package app.event;

import java.util.HashMap;
import java.util.Map;

import app.statistics.StatisticsReporter;

/**
 * Task-centre events: an action (3 a click) on a task part (its id, "" for none) at a place of the
 * task centre (10 the search task's "another batch" of words), sent as the "task_event" statistic.
 */
public class EventReporter {

    public static void report(int action, String id, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("id", id == null ? "" : id);
        params.put("from", String.valueOf(from));
        StatisticsReporter.sendStatistic("task_event", params);
    }
}
