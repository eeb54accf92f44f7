package util.math;

public final class DoubleTolerance {
    private DoubleTolerance() {
    }

    /** Whether a and b are further apart than tolerance. */
    public static boolean differs(double a, double b, double tolerance) {
        return Math.abs(a - b) > tolerance;
    }
}
