/*
 * Tests the state rules of AudioPlayer over a shadow MediaPlayer. Each call records its
 * PlayerCommand in player.command, and throws IllegalStateException when PlayerCommand.isAllowedIn
 * rejects the current PlayerState. The tests walk the states set by setDataSource, reset, release
 * and reinitialize, and check the stream position kept in segmentStartTime.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** AudioPlayer's state rules, which PlayerCommand gives it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private AudioPlayer player;

    @Before
    public void setUp() {
        // Called before each player is built so the shadow MediaPlayer accepts the made-up sources
        // these tests set.
        ServiceHost.letAnyAudioPrepare();
        player = new AudioPlayer();
    }

    /**
     * Runs a call that must throw IllegalStateException. The command is checked after the refusal,
     * so it has to be recorded before the state check throws.
     */
    private void assertRefused(Runnable call, PlayerCommand recorded) {
        try {
            call.run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(recorded, player.command); // recorded although refused
        }
    }

    @Test
    public void aSourceIsSetOnlyWhenIdleAndAFailedOneLeavesTheErrorState() throws IOException {
        // An http source moves IDLE to INITIALIZED and counts as a network source.
        player.setDataSource("http://radio.example.com/live");
        assertEquals(PlayerState.INITIALIZED, player.state);
        assertTrue(player.isNetworkSource());
        // A second source is refused, because only IDLE allows SET_DATA_SOURCE.
        assertRefused(() -> {
            try {
                player.setDataSource("http://radio.example.com/other");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, PlayerCommand.SET_DATA_SOURCE);
        // Without a prepare, seeking and pausing are both refused in INITIALIZED.
        assertRefused(() -> player.seekTo(10), PlayerCommand.SEEK_TO);
        assertRefused(() -> player.pause(), PlayerCommand.PAUSE);

        player.reset();
        // The shadow is told to throw IOException for this path, so setDataSource fails, and that
        // failure must leave the player in ERROR.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp3"), new IOException());
        try {
            player.setDataSource("/sdcard/missing.mp3");
            fail();
        } catch (IOException expected) {
            assertEquals(PlayerState.ERROR, player.state);
        }
        // In the error state queries answer without a call to the MediaPlayer, and reset recovers.
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        // SET_VOLUME is refused in ERROR, and only reset leads back to IDLE.
        assertRefused(() -> player.setVolume(1f, 1f), PlayerCommand.SET_VOLUME);
        player.reset();
        assertEquals(PlayerState.IDLE, player.state);
    }

    @Test
    public void commandsAreAllowedInTheMediaPlayersStatesOnly() {
        // NONE is invalid and allowed in no state, while SET_DATA_SOURCE is allowed in IDLE alone.
        assertFalse(PlayerCommand.NONE.isValid());
        for (PlayerState state : PlayerState.values()) {
            assertFalse(PlayerCommand.NONE.isAllowedIn(state));
            assertEquals(state == PlayerState.IDLE, PlayerCommand.SET_DATA_SOURCE.isAllowedIn(state));
        }
        assertTrue(PlayerCommand.SEEK_TO.isAllowedIn(PlayerState.PREPARED));
        assertFalse(PlayerCommand.SEEK_TO.isAllowedIn(PlayerState.PREPARING));
        assertTrue(PlayerCommand.PAUSE.isAllowedIn(PlayerState.STARTED));
        assertFalse(PlayerCommand.PAUSE.isAllowedIn(PlayerState.PREPARED));
        assertTrue(PlayerCommand.RESET.isAllowedIn(PlayerState.ERROR));
        assertFalse(PlayerCommand.IS_PLAYING.isAllowedIn(PlayerState.ERROR));
        assertFalse(PlayerCommand.GET_CURRENT_POSITION.isAllowedIn(PlayerState.RELEASED));

        // An invalid command is not recorded.
        player.setCommand(PlayerCommand.SEEK_TO);
        player.setCommand(PlayerCommand.NONE);
        // The rejected NONE left the earlier SEEK_TO in place.
        assertEquals(PlayerCommand.SEEK_TO, player.command);
    }

    @Test
    public void aReleasedPlayerAnswersNothingUntilReinitialized() throws IOException {
        player.setDataSource("http://radio.example.com/live");
        // release drops the MediaPlayer reference, after which queries answer false and 0 without
        // one.
        player.release();
        assertEquals(PlayerState.RELEASED, player.state);
        assertNull(player.mediaPlayer);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
        // reinitialize returns to IDLE with no command and an empty source, so the file path set
        // next is not a network source.
        player.reinitialize();
        assertEquals(PlayerState.IDLE, player.state);
        assertEquals(PlayerCommand.NONE, player.command);
        assertEquals("", player.dataSource);
        player.setDataSource("/sdcard/a.mp3");
        assertFalse(player.isNetworkSource());
    }

    @Test
    public void aStreamSetAfterReinitializeCountsFromZero() throws IOException {
        player.setDataSource("http://radio.example.com/live");
        player.mediaPlayer.prepare();
        player.mediaPlayer.start();
        // start() was called on the MediaPlayer directly, bypassing the wrapper, so the state is
        // set by hand.
        player.setState(PlayerState.STARTED);
        // Sets the segment start 5000 ms back to fake five seconds of stream. pause then counts
        // them, so the position is at least 5000.
        player.segmentStartTime = System.currentTimeMillis() - 5000;
        player.pause();
        assertTrue(player.getCurrentPosition() >= 5000);
        // After reinitialize, a new stream counts from 0 and not from the old segment.
        player.reinitialize();
        player.setDataSource("http://radio.example.com/other");
        assertEquals(0, player.getCurrentPosition());
    }
}
