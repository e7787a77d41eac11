/*
 * Runs the welcome flow once inside Robolectric and prints what it shows. It writes a release file
 * one version above the app's own version code into a temporary folder and serves that folder
 * through UpdateServer. It then points the update.url property at the server so that
 * HttpURLConstant returns this address. Next it finds the launcher activity from the manifest and
 * runs the main looper until the activity opens another activity or shows a dialog or a toast. It
 * prints each of these.
 */
package cn.com.brivetor.yellowiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import cn.com.brivetor.common.utils.PhoneInfoTools;
import cn.com.brivetor.yellowiptv.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import updateserver.UpdateServer;

/**
 * The app's start, not a test: launches the launcher activity of the manifest in Robolectric with
 * the update server stand-in on this machine, serving one release newer than the app, and prints
 * what the welcome flow shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Config config = Config.getInstance();
        File releases = Files.createTempDirectory("releases").toFile();
        // This is one above the installed version code, so the flow sees the release as newer;
        // with version code 1, customer 1 and device type box, the file is named yellow-box-2.apk.
        int next = PhoneInfoTools.getVersionCode(RuntimeEnvironment.getApplication()) + 1;
        Files.write(new File(releases, config.getCustomer(config.VERSION) + "-" + config.getDeviceType() + "-"
                + next + ".apk").toPath(), "release".getBytes());
        UpdateServer server = new UpdateServer(releases, 0);
        server.start();
        // The property is set before the activity starts because HttpURLConstant reads it on each
        // call.
        System.setProperty("update.url", "http://localhost:" + server.getPort() + "/");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class comes from the manifest, so the run follows whichever activity the
        // manifest launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + " (VERSION " + config.VERSION + ")");
        Intent[] opened = new Intent[1];
        // The array lets the lambda keep the intent it took, because getNextStartedActivity
        // removes that intent from Robolectric's queue and a later call would not return it.
        Idle.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        Intent started = opened[0];
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("Dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
            // Only the buttons the dialog shows are printed; a button with no label set is not
            // visible.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which).getVisibility() == android.view.View.VISIBLE) {
                    System.out.println("  button [" + dialog.getButton(which).getText() + "]");
                }
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (started != null) {
            System.out.println("Opened " + started.getComponent().getClassName());
        }
        // isFinishing shows whether the welcome activity closed itself at the end of the flow.
        System.out.println(activity.isFinishing() ? "Welcome screen closed" : "Welcome screen still open");
        server.stop();
    }
}
