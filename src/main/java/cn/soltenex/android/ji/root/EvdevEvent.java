package cn.soltenex.android.ji.root;

/**
 * One Linux input event (struct input_event without its timestamp): type (EV_SYN 0, EV_KEY 1,
 * EV_REL 2, EV_MSC 4), code (REL_X, BTN_LEFT, KEY_A, ...) and value.
 */
public class EvdevEvent {
    public final short type;
    public final short code;
    public final int value;

    public EvdevEvent(short type, short code, int value) {
        this.type = type;
        this.code = code;
        this.value = value;
    }

    @Override
    public String toString() {
        return "EvdevEvent{" +
                "type=" + type +
                ", code=" + code +
                ", value=" + value +
                '}';
    }
}
