/*
 * Base class for events that carry an integer type plus at most one payload: either a long in arg1
 * or a float in arg2, with the unused slot left at zero.
 */
package kr.co.tellalio.libaxis;

public abstract class AxisEvent {
    /**
     * Callback that receives events of one concrete subclass.
     */
    public interface Listener<T extends AxisEvent> {
        void onEvent(T event);
    }

    public final int type;

    protected final long arg1;
    protected final float arg2;

    protected AxisEvent(int eventType) {
        type = eventType;
        arg1 = 0;
        arg2 = 0.0f;
    }

    protected AxisEvent(int eventType, long arg1) {
        type = eventType;
        this.arg1 = arg1;
        this.arg2 = 0.0f;
    }

    protected AxisEvent(int eventType, float arg2) {
        type = eventType;
        this.arg1 = 0;
        this.arg2 = arg2;
    }
}
