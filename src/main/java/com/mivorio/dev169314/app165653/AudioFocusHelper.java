/*
 * Bridges AudioManager and AudioService. The service calls requestFocus and abandonFocus, and the
 * system's focus callbacks become onGainedAudioFocus or onLostAudioFocus, with a flag for whether
 * ducking is allowed. The same instance is registered and abandoned, so AudioManager can match the
 * two calls.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks the system for audio focus on behalf of AudioService and tells it when focus is gained or
 * lost, and whether it may keep playing at a lower volume meanwhile.
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener
{
    final AudioService service;
    final AudioManager audioManager;

    AudioFocusHelper(AudioService service)
    {
        this.service = service;
        this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Asks for lasting focus on the given stream type; true when it is granted. */
    final boolean requestFocus(int streamType)
    {
        // Any result other than GRANTED returns false, and the service then keeps its previous
        // focus state.
        return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    final boolean abandonFocus()
    {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public final void onAudioFocusChange(int focusChange)
    {
        // Transient and permanent loss without ducking are treated alike, and AudioService pauses
        // in both cases. Other values, such as the transient kinds of gain, are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                service.onGainedAudioFocus();
                break;
            // Ducking lets AudioService keep playing at DUCK_VOLUME.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                service.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                service.onLostAudioFocus(false);
                break;
            default:
                break;
        }
    }
}
