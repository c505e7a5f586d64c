package looper;

public interface CrashCallback {
}
