package i.b;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The progress reports of the running tasks, by task id.
 */
public class ProgressReports {
    private static final Map<String, ProgressReport> reports = new ConcurrentHashMap<>();

    public static void register(String taskId, ProgressReport report) {
        reports.put(taskId, report);
    }

    /** The task's progress report, or null when it has none. */
    public static ProgressReport get(String taskId) {
        return reports.get(taskId);
    }
}
