/*
 * Runs a fixed ten-second countdown that calls onTick about once a second and onFinish when time
 * is up, driven by messages posted to its own Handler. start stores an absolute stop time, and
 * each handled message recomputes the time left from it, so a late message does not push the end
 * back. start and handleMessage lock the same instance. cancel removes queued messages and sets
 * stopped.
 */
package app.sticker;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private final long millisInFuture;
    final long interval;
    public long stopTime = 0;
    public long baseTime = 0;
    boolean stopped = false;
    public boolean finished = false;

    public CountdownTimer(){
        super();
        this.millisInFuture = 10000l;
        this.interval = 1000l;
    }

    public final void cancel() {
        handler.removeMessages(MSG);
        stopped = true;
    }

    public synchronized final CountdownTimer start() {

        if (this.millisInFuture <= 0) {
            onFinish();
            return this;
        }
        // elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so the
        // deadline holds if the user changes the time.
        stopTime = SystemClock.elapsedRealtime() + this.millisInFuture;
        // The first message is posted with no delay, so the first onTick reports close to the full
        // 10000 ms.
        handler.sendMessage(handler.obtainMessage(MSG));
        stopped = false;
        finished = false;


        return this;
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private static final int MSG = 1;
    public Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (!finished) {
                    final long millisLeft = stopTime - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < interval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account onTick taking time to execute
                        long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

                        // special case: onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += interval;

                        // cancel sets stopped, so a tick that is already running does not queue
                        // another message.
                        if (!stopped) {
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }
        }
    };
}
