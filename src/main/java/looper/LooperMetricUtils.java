package looper;

public class LooperMetricUtils {

    /**
     * An array is invalid when it is missing or holds a negative value.
     */
    public static boolean isInvalid(long[] values) {
        if (values == null) {
            return true;
        }
        for (long value : values) {
            if (value < 0L) {
                return true;
            }
        }
        return false;
    }

    public static long sum(long[] values) {
        long sum = 0L;
        if (values != null) {
            for (long value : values) {
                sum += value;
            }
        }
        return sum;
    }
}
