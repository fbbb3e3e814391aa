/*
 * Checks Playlist's moves on a three-station list under each play order and repeat mode. The tests
 * check both the boolean each move returns and the index it leaves, because a move can succeed
 * without changing the index.
 */
package com.mivorio.dev169314.app165653;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playlist moves under the play orders and repeat modes. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * The titles and the other track arrays are null; only the three URLs and the settings matter
     * here.
     */
    private static Playlist threeStations(int current, PlayOrder order, RepeatMode mode) {
        return new PlaylistBuilder2("Radio5618/stations", Radio5618.class.getName())
                .addTracks(new String[] {"http://a.example.com/0", "http://a.example.com/1",
                        "http://a.example.com/2"}, null, null, null)
                .setCurrentPosition(current).setPlayOrder(order).setRepeatMode(mode).build();
    }

    @Test
    public void sequentialMovesStayAtTheEndsUnlessRepeatingAll() {
        Playlist playlist = threeStations(2, PlayOrder.SEQUENTIAL, RepeatMode.OFF);
        // With repeat off the last station has no next station, so the move reports false and the
        // index stays at 2.
        assertFalse(playlist.moveToNext(AdvanceReason.TRACK_ENDED));
        assertEquals(2, playlist.getCurrentIndex());
        assertTrue(playlist.moveToPrevious());
        playlist.setCurrentIndex(0);
        assertFalse(playlist.moveToPrevious());
        assertEquals(0, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        // Repeating all wraps both ways: previous from 0 lands on 2, and next from 2 lands on 0.
        assertTrue(playlist.moveToPrevious());
        assertEquals(2, playlist.getCurrentIndex());
        assertTrue(playlist.moveToNext(AdvanceReason.MANUAL));
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void repeatOneKeepsAnEndedTrackButNotAManualMove() {
        Playlist playlist = threeStations(1, PlayOrder.SEQUENTIAL, RepeatMode.ONE_TRACK);
        // Under repeat one, an ended track counts as a successful move that keeps index 1.
        assertTrue(playlist.moveToNext(AdvanceReason.TRACK_ENDED));
        assertEquals(1, playlist.getCurrentIndex());
        assertTrue(playlist.moveToNext(AdvanceReason.MANUAL));
        assertEquals(2, playlist.getCurrentIndex());
    }

    @Test
    public void shuffleMovesToAnotherStationEitherWay() {
        Playlist playlist = threeStations(2, PlayOrder.SHUFFLE, RepeatMode.OFF);
        // The loop alternates next and previous thirty times, and with three stations each move
        // must pick one of the other two.
        for (int i = 0; i < 30; i++) {
            int before = playlist.getCurrentIndex();
            assertTrue(i % 2 == 0 ? playlist.moveToNext(AdvanceReason.MANUAL)
                    : playlist.moveToPrevious());
            assertNotEquals(before, playlist.getCurrentIndex());
            assertTrue(playlist.isValidIndex(playlist.getCurrentIndex()));
        }
    }
}
