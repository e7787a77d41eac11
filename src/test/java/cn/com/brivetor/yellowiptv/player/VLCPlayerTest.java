/*
 * Tests VLCPlayer with files on disk: a 64-byte temporary file is the readable media, and a path
 * in a folder that does not exist is the unreadable one. Callbacks are recorded as names in a
 * CopyOnWriteArrayList, which allows adding and reading from different threads. Idle runs the main
 * looper until the expected name appears. The tests cover playback, pause, seeking, sizing to the
 * display, destroy and error reporting.
 */
package cn.com.brivetor.yellowiptv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import cn.com.brivetor.yellowiptv.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VLCPlayerTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final VLCPlayer player = new VLCPlayer(activity);

    /**
     * The player is added full size to a frame that becomes the activity's content, so layout can
     * give it a size.
     */
    private VLCPlayer screenPlayer() {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(frame);
        player.initPlayer(activity, recorder(calls));
        // The surface callback is called directly with the player's own holder before any media is
        // played.
        player.surfaceCreated(player.getHolder());
        return player;
    }

    private static VLCplyStaBack recorder(List<String> into) {
        return new VLCplyStaBack() {
            public void playing(long total) { into.add("playing"); }
            public void buffering(int buffer) { into.add("buffering"); }
            public void pause() { into.add("pause"); }
            public void error() { into.add("error"); }
            public void end() { into.add("end"); }
            public void stopped() { into.add("stopped"); }
        };
    }

    /**
     * The file holds 64 zero bytes; these tests rely only on the path being readable.
     */
    private static String readableMedia() throws Exception {
        File media = File.createTempFile("media", ".ts");
        Files.write(media.toPath(), new byte[64]);
        return media.getPath();
    }

    /**
     * Counting repeats lets the second playing event after a seek be told apart from the first.
     */
    private long count(String call) {
        return calls.stream().filter(call::equals).count();
    }

    @Test
    public void readableAddressPlaysPausesSeeksAndFillsTheDisplay() throws Exception {
        VLCPlayer player = screenPlayer();

        player.playMRL(readableMedia());
        assertTrue(Idle.until(() -> calls.contains("playing")));
        assertTrue(player.isPlaying());
        // buffering must also have been reported on the way to playing.
        assertTrue(calls.contains("buffering"));
        // The test waits until layout has given the player a width, then expects that width and
        // height to match the whole display.
        Idle.until(() -> player.getLayoutParams().width > 0);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), player.getLayoutParams().width);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), player.getLayoutParams().height);

        player.pause();
        assertTrue(Idle.until(() -> calls.contains("pause")));
        assertFalse(player.isPlaying());

        // A seek to 5000 ms must lead to a second playing event, after which the play time must be
        // at least 5000.
        player.setMovieTime(5000);
        assertTrue(Idle.until(() -> count("playing") == 2));
        assertTrue(player.getPlayTime() >= 5000);

        player.destroy();
        // A destroyed player must report -1 as its play time.
        assertEquals(-1, player.getPlayTime());
        // 3723000 ms is 1 h 2 min 3 s, formatted without zero padding as 1:2:3.
        assertEquals("1:2:3", VLCPlayer.getTimeFormat(3723000));
    }

    @Test
    public void pausedPlayerGetsNoEventsAfterDestroy() throws Exception {
        VLCPlayer paused = screenPlayer();
        paused.playMRL(readableMedia());
        assertTrue(Idle.until(() -> calls.contains("playing")));
        paused.pause();
        assertTrue(Idle.until(() -> calls.contains("pause")));
        paused.destroy();

        List<String> next = new CopyOnWriteArrayList<>();
        // A second player gets its own list, and its error must not reach the destroyed player's
        // recorder.
        VLCPlayer other = new VLCPlayer(activity);
        other.initPlayer(activity, recorder(next));
        other.playMRL(new File("missing", "media.ts").getPath());
        assertTrue(Idle.until(() -> next.contains("error")));
        assertFalse(calls.contains("error"));
    }

    @Test
    public void unreadableAddressReportsError() throws Exception {
        screenPlayer().playMRL(new File("missing", "media.ts").getPath());
        assertTrue(Idle.until(() -> calls.contains("error")));
        // This checks the field player, which is the one screenPlayer set up and gave the bad
        // path.
        assertFalse(player.isPlaying());
    }
}
