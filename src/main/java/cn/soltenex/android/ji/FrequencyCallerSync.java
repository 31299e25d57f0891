/*
 * Provides two call-rate limiters that callers poll before doing work. The outer class counts
 * calls in fixed wall-clock seconds, and TimeLimiter keeps a queue of recent call times. Each
 * entry method is synchronized on its own instance, so the counters and the queue are updated one
 * caller at a time.
 */
package cn.soltenex.android.ji;

import java.util.Vector;

import timber.log.Timber;

public class FrequencyCallerSync {
    private final int frequency;
    private volatile long lastSec;
    private int lastCalled;

    public FrequencyCallerSync(int frequency) {
        this.frequency = frequency;
        this.lastSec = System.currentTimeMillis() / 1000;
        this.lastCalled = 0;
    }

    public synchronized boolean acquire() {
        long currentSec = System.currentTimeMillis() / 1000;
        // Counts calls per whole second of the clock. With frequency 3, calls in the same second
        // return true three times and the fourth returns false. The first call in a new second
        // resets the count to 1.
        if (currentSec == this.lastSec && this.lastCalled >= this.frequency) {
            Timber.i("丢弃");
            return false;
        }
        if(currentSec == this.lastSec ){
            ++this.lastCalled;
        }else{
            this.lastSec = currentSec;
            this.lastCalled = 1;
        }
        Timber.i("使用");
        return true;
    }

    public static class TimeLimiter {
        final private Vector<Long> times = new Vector<>();
        final private int cps;

        public TimeLimiter(int cps) {
            this.cps = cps;
        }

        /**
         * Holds up to cps timestamps in arrival order.
         */
        public synchronized boolean invoke() {
            long currentTime=System.currentTimeMillis();
            // When the queue is full, the oldest time is removed and compared with now. With cps
            // 2, times 0 and 400 ms, a call at 900 ms removes 0, gets t = 100 and returns false
            // without recording 900.
            if (times.size() == cps) {
                long t = 1000 - (currentTime - times.remove(0));
                if (t >= 0)
                    return false;
            }
            times.addElement(currentTime);
            return true;
        }

    }

}
