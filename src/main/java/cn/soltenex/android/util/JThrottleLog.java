package cn.soltenex.android.util;

import java.util.concurrent.ConcurrentHashMap;

public class JThrottleLog {

    public static final long DEF_INTERVAL = 1000;
    public static final long DEF_IDLE = 3000;

    private static final ConcurrentHashMap<String, State> STATES = new ConcurrentHashMap<>();

    private static class State {
        long lastLogMs;
        long lastSeenMs;
        int  suppressed;
    }

    public static String acquire(String key) {
        return acquire(key, DEF_INTERVAL, DEF_IDLE);
    }

    public static String acquire(String key, long minIntervalMs, long idleResetMs) {
        long now = System.currentTimeMillis();
        State s = STATES.computeIfAbsent(key, k -> new State());
        synchronized (s) {
            // With the defaults, calls at t, t+500, t+900 and t+1200 ms return "", null, null and
            // then " [节流:-2]"; a gap over 3000 ms starts a fresh episode with no count.
            boolean newEpisode = (s.lastLogMs == 0) || (now - s.lastSeenMs > idleResetMs);
            s.lastSeenMs = now;
            if (newEpisode) {
                s.suppressed = 0;
            }
            if (!newEpisode && (now - s.lastLogMs) < minIntervalMs) {
                s.suppressed++;
                return null;
            }
            String suffix = s.suppressed > 0 ? (" [节流:-" + s.suppressed + "]") : "";
            s.suppressed = 0;
            s.lastLogMs = now;
            return suffix;
        }
    }

    public static void reset() {
        STATES.clear();
    }
}
