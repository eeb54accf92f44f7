package i.b;

/**
 * A task's progress report: whether it reports at all, the least time between two reports (ms)
 * and the number of steps it reports over (0: any progress may be reported).
 */
public class ProgressReport {
    public final boolean enable;
    public final long interval;
    public final int count;
    private int lastStep = -1;
    private long lastReport;

    public ProgressReport(boolean enable, long interval, int count) {
        this.enable = enable;
        this.interval = interval;
        this.count = count;
    }

    /** Whether this progress (0 to 1) is reported now: a new step, and the interval has passed. */
    public synchronized boolean shouldReport(float progress) {
        int step = count > 0 ? (int) (progress * count) : lastStep + 1;
        long now = System.currentTimeMillis();
        if (!enable || step <= lastStep || now - lastReport < interval) {
            return false;
        }
        lastStep = step;
        lastReport = now;
        return true;
    }
}
