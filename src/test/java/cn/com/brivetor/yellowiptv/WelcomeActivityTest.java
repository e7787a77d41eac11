/*
 * Checks the welcome screen's start flow against a local UpdateServer that serves a new temporary
 * folder for each test. Each test builds WelcomeActivity and runs the main looper through Idle
 * until the expected dialog, toast, started activity or finish appears. The cases cover the
 * customer check, the saved language, the offline dialog, an update that is found, cancelled,
 * absent or unreachable, and DownLoadTask's split download and failure message. Config is a
 * process-wide singleton, so the VERSION one test changes is reset after each test.
 */
package cn.com.brivetor.yellowiptv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import cn.com.brivetor.common.utils.download.DownLoadTask;
import cn.com.brivetor.yellowiptv.config.Config;
import cn.com.brivetor.yellowiptv.data.SharedKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File releases;
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new empty folder and writes only the release files its case needs.
        releases = Files.createTempDirectory("releases").toFile();
        server = new UpdateServer(releases, 0);
        server.start();
        // HttpURLConstant reads this property, so the activity under test talks to this server.
        System.setProperty("update.url", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        // This restores the customer that otherVersionOpensActivateAtOnce changes, since the
        // singleton outlives the test.
        Config.getInstance().VERSION = 1;
    }

    private Activity welcome() {
        // setup runs create, start and resume, and makes the activity visible before returning it.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() throws InterruptedException {
        // Returns null if no alert dialog appeared within Idle's limit.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array keeps the intent that was taken, because getNextStartedActivity removes it
        // from the queue.
        Idle.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void otherVersionOpensActivateAtOnce() {
        // Customer 2 must skip the update check, so a single idle of the looper is enough for
        // ActivateActivity to start.
        Config.getInstance().VERSION = 2;
        Activity activity = welcome();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedLanguageIsApplied() {
        // The language is saved before the activity is built, so the locale the activity ends up
        // with must come from the stored value.
        SharedKit.setLanguageName(app, "fr");
        assertEquals("fr", welcome().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void offlineDialogOpensSettingsOrCloses() throws Exception {
        // With no active network, PhoneInfoTools.isOnline returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = welcome();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.network_setting_title), shadowOf(dialog).getTitle());

        // The positive button must open the system settings; returning a result from there must
        // show a new offline dialog, since the network is still absent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted(activity);
        assertEquals("com.android.settings.Settings", settings.getComponent().getClassName());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        AlertDialog again = latestDialog();
        assertTrue(again != dialog && again.isShowing());

        // A long press of MENU must be handled and open another activity while the offline dialog
        // is up.
        assertTrue(activity.onKeyLongPress(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertNotNull(nextStarted(activity));

        // The negative button must close the welcome screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Idle.until(activity::isFinishing));
    }

    @Test
    public void newerReleaseIsDownloadedAndInstalled() throws Exception {
        // Each byte holds its index mod 256 as a signed byte, so data written at the wrong offset
        // would change the content.
        byte[] release = new byte[20000];
        for (int i = 0; i < release.length; i++) {
            release[i] = (byte) i;
        }
        // The name follows customer-deviceType-version.apk, and version 2 must count as newer than
        // the app here.
        Files.write(new File(releases, "yellow-box-2.apk").toPath(), release);
        Activity activity = welcome();
        AlertDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.has_update_app), shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog must already be showing right after the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent install = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded file, and its bytes must match the
        // served release.
        assertArrayEquals(release, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(app.getString(R.string.down_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheUpdateClosesTheScreen() throws Exception {
        Files.write(new File(releases, "yellow-box-2.apk").toPath(), new byte[1]);
        Activity activity = welcome();
        // Cancelling the update dialog, for example with back, must finish the screen.
        latestDialog().cancel();
        assertTrue(Idle.until(activity::isFinishing));
    }

    @Test
    public void noNewerReleaseOpensActivate() throws Exception {
        // Version 1 must not count as newer, so the flow must go straight on to ActivateActivity.
        Files.write(new File(releases, "yellow-box-1.apk").toPath(), new byte[1]);
        Activity activity = welcome();
        assertEquals(ActivateActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsBadurlAndCloses() throws Exception {
        // Stopping the server before launch makes the update request fail.
        server.stop();
        Activity activity = welcome();
        assertTrue(Idle.until(activity::isFinishing));
        assertEquals(app.getString(R.string.badurl), ShadowToast.getTextOfLatestToast());
        // Besides closing, the screen must open nothing else.
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void downloadSplitsIntoPartsAndReportsFailure() throws Exception {
        // 20 bytes over 3 threads gives the ranges 0-5, 6-11 and 12-19, so every part gets bytes
        // and the last one takes the two left over.
        byte[] release = "0123456789abcdefghij".getBytes();
        Files.write(new File(releases, "r.apk").toPath(), release);
        List<Integer> whats = new ArrayList<>();
        // Each message's what value is recorded in arrival order; the messages are handled on the
        // main looper, which Idle runs.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what));
        File target = new File(app.getFilesDir(), "parts.apk");
        String files = "http://localhost:" + server.getPort() + "/files/";

        new DownLoadTask(files + "r.apk", handler, 3, target.getPath()).start();
        // 3 is DONE and 1 is SIZE_KNOWN, which must be the first message.
        assertTrue(Idle.until(() -> whats.contains(3)));
        assertEquals(1, (int) whats.get(0));
        assertArrayEquals(release, Files.readAllBytes(target.toPath()));

        // This name is not in the folder, so the download must fail and the task must send FAILED,
        // which is 4.
        new DownLoadTask(files + "missing.apk", handler, 1, target.getPath()).start();
        assertTrue(Idle.until(() -> whats.contains(4)));
    }
}
