/*
 * Runs a task repeatedly on a Handler: setInterval stores it and posts the first tick, each tick
 * runs it and reposts, and stop cancels pending posts.
 */
package com.zensatia.ads.sdk.common.util;

import android.os.Handler;

public class Timer {
    public Handler m_handler;
    public Runnable m_run;
    public long m_duration;

    public Timer() {
        // Uses the constructing thread's Looper, so ticks run there.
        m_handler = new Handler();
    }

    public void setInterval(Runnable run, long duration) {
        if (m_run != null) {
            throw new IllegalStateException("Timer is running");
        }
        m_run = run;
        m_duration = duration;
        schedule();
    }

    public void stop() {
        if (m_run == null) {
            return;
        }
        m_handler.removeCallbacksAndMessages(null);
        m_run = null;
    }

    private void onTick() {
        if (m_run == null ) {
            return;
        }

        try {
            m_run.run();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reposting after the task means each period is duration plus run time.
        schedule();
    }

    private void schedule() {
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTick();
            }
        }, m_duration);
    }
}
