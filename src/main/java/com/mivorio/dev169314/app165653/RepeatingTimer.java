package com.mivorio.dev169314.app165653;

import android.os.Handler;

/* This class allows you to execute a runnable on a periodic time interval */
public final class RepeatingTimer
{
    Handler handler;
    int intervalMs;
    boolean running;
    Runnable tickRunnable;
    Runnable task;
    public RepeatingTimer(Runnable callback) {
        // Default period between runs is 500 ms.
        this.intervalMs = 500;

        // A null callback leaves task and tickRunnable null, so no tick is created.
        if(callback != null) {
            this.task = callback;
            this.tickRunnable = new TimerTick(this);
        }
        // Handler binds to the creating thread's Looper, so construct this on a thread that has
        // one.
        this.handler = new Handler();
    }

    /* Drops the pending tick; the timer can be started again later. */
    public final void stop() {
        handler.removeCallbacks(tickRunnable);
        running = false;
    }
}
