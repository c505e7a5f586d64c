package looper;

/**
 * What every stored record says about where it was taken.
 */
public class BaseInfo {
    public final String processName;

    public BaseInfo(String processName) {
        this.processName = processName;
    }
}
