package looper;

public class Strategy {
}
