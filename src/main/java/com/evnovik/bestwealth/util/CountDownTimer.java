/*
 * Counts down by posting one message to a main-looper Handler and re-posting it after each tick.
 * start() fixes an end time on the elapsed-realtime clock. Each message recomputes the time left
 * from that clock, so late messages do not add up as drift, and calls onFinish once nothing is
 * left. cancel() sets a flag and removes the pending message; a later start() clears both and
 * begins again.
 */
package com.evnovik.bestwealth.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时，回调都在主线程。start() 立即回调一次 onTick(剩余毫秒)，
 * 之后每隔 countDownInterval 回调一次，剩余时间用完时回调 onFinish()。
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final void start() {
        // Clearing pending messages first means a restart does not leave an earlier chain posted.
        mCancelled = false;
        mHandler.removeMessages(MSG);
        if (mMillisInFuture <= 0) {
            // A zero or negative length calls onFinish at once without posting anything.
            onFinish();
            return;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                // Checked under the lock because cancel() may run between posting a message and
                // handling it.
                if (mCancelled) {
                    return;
                }
                // Example: with 10000 ms and a 1000 ms interval, ticks report about 10000, 9000
                // and so on; a tick with 400 left waits 400 ms, and then onFinish runs.
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // 最后不足一个间隔时，按剩余时间等待
                    sendMessageDelayed(obtainMessage(MSG), Math.min(mCountdownInterval, millisLeft));
                }
            }
        }
    };
}
