package cn.soltenex.android.cache;

/**
 * EventBus message of the client: an event and the object that goes with it (a device, a device
 * set, a tip text, a group id, or null).
 */
public class JIEvent {

    public enum Event {
        // 设备不支持蓝牙
        BLUETOOTH_SUPPORT_NOT,
        // 蓝牙未打开
        BLUETOOTH_OPEN_NOT,
        // 已配对的蓝牙设备列表
        BLUETOOTH_CONNECT_SUCCESS_LIST,
        // 蓝牙设备连接
        BLUETOOTH_ACL_CONNECTED,
        // 蓝牙设备断开
        BLUETOOTH_ACL_DISCONNECTED,
        // 已连接的USB设备列表
        USB_CONNECT_SUCCESS_LIST,
        // USB设备连接
        USB_ACL_CONNECTED,
        // USB设备断开
        USB_ACL_DISCONNECTED,
        // 打开客服
        GO_CUSTOMER_SERVICE,
        // 回到当前房间
        GO_CURRENT_ROOM,
        // 断开连接
        DIS_CONNECT,
        // 远程机器断开连接
        REMOTE_MACHINE_DIS_CONNECT,
        // 远程同步
        REMOTE_SYNC
    }

    private final Event event;
    private final Object object;

    public JIEvent(Event event, Object object) {
        this.event = event;
        this.object = object;
    }

    public Event getEvent() {
        return event;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "JIEvent{" +
                "event=" + event +
                ", object=" + object +
                '}';
    }
}
