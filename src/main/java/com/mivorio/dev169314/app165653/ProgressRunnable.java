/*
 * Refreshes the playback position on screen and, while the service is playing, reposts the
 * activity's timeUpdater one second later, so updates stop on their own once playback pauses or
 * stops. The seek bar posts the repost when present, otherwise the time label does.
 */
package com.mivorio.dev169314.app165653;

final class ProgressRunnable implements Runnable
{
    final Radio5618 activity;
    
    ProgressRunnable(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                final int position = this.activity.audioService.getCurrentPosition();
                // A position of -1 shows "0:00" as the time, though the seek bar is still given
                // -1.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                // Checked after the update, so the last position is still shown once when playback
                // has just stopped.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.timeUpdater, 1000L);
                }
            }
            else {
                final int position = this.activity.audioService.getCurrentPosition();
                if (position != -1) {
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    this.activity.setCurrentTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.currentTimeView.postDelayed(this.activity.timeUpdater, 1000L);
                }
            }
        }
    }
}
