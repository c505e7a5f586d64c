package util;

/**
 * What the chat page's bridge posts on the EventBus for ChatActivity: a command code and its payload.
 */
public class EventMessage {
    private final Object data;
    private final int code;

    public EventMessage(Object data, int code) {
        this.data = data;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
