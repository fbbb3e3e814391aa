/*
 * One timer tick: it runs the timer's task, then posts itself again after intervalMs, so ticks
 * repeat until removed.
 */
package com.mivorio.dev169314.app165653;

final class TimerTick implements Runnable
{
    final RepeatingTimer timer;
    TimerTick(RepeatingTimer timer) {
        this.timer = timer;
    }
    @Override
    public final void run()
    {
        if (this.timer.task != null) {
            this.timer.task.run();
            this.timer.handler.postDelayed(this.timer.tickRunnable, this.timer.intervalMs);
        }
    }
}
