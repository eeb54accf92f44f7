package i.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The progress reports of the running tasks, by task id.
 */
public class q_2 {
    private static final Map<String, j_2> reports = new ConcurrentHashMap<>();

    public static void register(String taskId, j_2 report) {
        reports.put(taskId, report);
    }

    /** The task's progress report, or null when it has none. */
    public static j_2 d(String taskId) {
        return reports.get(taskId);
    }
}
