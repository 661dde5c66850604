/*
 * Counts from the countdown's remaining millis rather than a clock, so elapsed time restarts at
 * zero with every start() and ticks stop once the countdown ends. Nothing in this class sets
 * instance.
 */
package timer;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * Shared once-a-second timer of the connection screens. Each tick hands the listener the time
 * elapsed since start() as hh:mm:ss.
 */
public class ConnectionTimer extends CountDownTimer {
    public static ConnectionTimer instance;

    public TickListener listener;

    private final long millisInFuture;

    public interface TickListener {
        void onTimeUpdate(String time);
    }

    public ConnectionTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener == null) {
            return;
        }
        // With millisInFuture 10000 and 6500 left, 3500 / 1000 = 3 s, shown as 00:00:03; hours are
        // not wrapped.
        long elapsedSeconds = (millisInFuture - millisUntilFinished) / 1000;
        listener.onTimeUpdate(String.format(Locale.US, "%02d:%02d:%02d",
                elapsedSeconds / 3600, (elapsedSeconds / 60) % 60, elapsedSeconds % 60));
    }

    @Override
    public void onFinish() {
    }
}
