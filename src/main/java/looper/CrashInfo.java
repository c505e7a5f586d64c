package looper;

public class CrashInfo {
}
