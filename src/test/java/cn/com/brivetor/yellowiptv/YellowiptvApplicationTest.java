/*
 * Checks what the application class does on start: stored defaults, HTTP client timeout, device
 * type, country lists, customer choice from the manifest, and crash logging. Robolectric creates
 * the application for each test, so a test first sees the state that this start leaves. Later
 * calls to onCreate show what a second start changes.
 */
package cn.com.brivetor.yellowiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.com.brivetor.yellowiptv.config.Config;
import cn.com.brivetor.yellowiptv.data.SharedKit;

import com.zhy.http.okhttp.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class YellowiptvApplicationTest {
    private final yellowiptvApplication app = (yellowiptvApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startSetsDefaultsAndLoadsCountries() {
        // The first start must write these defaults: English, position 0 and the main_bg5
        // background.
        assertEquals("en", SharedKit.getLanguageName(app));
        // This value is read straight from the preferences file because SharedKit has no getter
        // for this key; -1 would mean it was never written.
        assertEquals(0, app.getSharedPreferences("yellowiptv", Context.MODE_PRIVATE).getInt("language_pos", -1));
        assertEquals(R.drawable.main_bg5, SharedKit.getBackground(app));
        assertEquals(100000, OkHttpClientManager.getInstance().getOkHttpClient().getReadTimeout());
        assertEquals("box", Config.getInstance().getDeviceType());
        Config config = Config.getInstance();
        // The two lists share indexes, so the index of a code finds the name of the same country.
        assertEquals("France", config.countrys.get(config.countryCodes.indexOf("FR")));

        SharedKit.setLanguageName(app, "fr");
        // A second start must keep the saved language instead of writing the default again.
        app.onCreate();
        assertEquals("fr", SharedKit.getLanguageName(app));

        ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class).create().get();
        // An activity tracked through addActivity must be finished by finishActivity.
        app.addActivity(activity);
        app.finishActivity(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerFlagSetsVersion() {
        String[] flags = {"yellow", "beartv", "vs"};
        try {
            for (int i = 0; i < flags.length; i++) {
                // Each pass changes the CUSTOMER_FLAG meta-data that the application reads at
                // start.
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                        .applicationInfo.metaData.putString("CUSTOMER_FLAG", flags[i]);
                // VERSION is reset before each start, so the value checked must come from that
                // start.
                Config.getInstance().VERSION = 1;
                app.onCreate();
                // The flag order gives VERSION 1, 2 and 3, matching Config.getCustomer.
                assertEquals(i + 1, Config.getInstance().VERSION);
                assertEquals(flags[i], Config.getInstance().getCustomer(i + 1));
            }
        } finally {
            // The singleton outlives the test, so the default is restored even if an assertion
            // fails.
            Config.getInstance().VERSION = 1;
        }
    }

    @Test
    public void crashIsWrittenAndHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed first so that CrashHandler.init keeps it as the handler
        // to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        app.onCreate();
        try {
            RuntimeException crash = new IllegalStateException("boom");
            // The handler is called directly, so no thread actually dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn.get());
            String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()));
            assertTrue(log, log.contains("IllegalStateException: boom"));
        } finally {
            // Putting back the handler from before the test also removes CrashHandler for later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
