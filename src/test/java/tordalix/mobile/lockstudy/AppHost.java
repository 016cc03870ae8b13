package tordalix.mobile.lockstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import tordalix.app.ads.HandaAdController;
import tordalix.app.libs.annotation.Settings;
import tordalix.app.libs.model.CacheApiDatabaseManager;
import tordalix.app.libs.model.OkHttpClientModel;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tordalix.mobile.lockstudy.main.MainActivity;

/**
 * Does Android's part for the app under Robolectric: installs the manifest's content providers,
 * grants the permissions the app asks for, starts the launcher activity and then each activity the
 * app starts, hands results back, and runs the main looper while the app's threads work.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();

    public AppHost() throws Exception {
        // A fresh install: Robolectric gives each test new app data, but the app's singletons
        // live on in this JVM.
        AppData.instance = null;
        DataBaseManager.instance = null;
        CacheApiDatabaseManager._instance = null;
        LockStudyPreferences.instance = null;
        HandaAdController.uniqueInstance = null;
        OkHttpClientModel.client = null;
        OkHttpClientModel.clientSSL = null;
        // Retrofit hands its callbacks to Android's main thread; it knows Android by this property.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (info.providers != null) {
            for (ProviderInfo p : info.providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        }
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Starts the app-server stand-in (stubs/stubserver) in its own JVM, at the app's settings' port. */
    public static Process startServer() throws Exception {
        String url = GlobalApplication.class.getAnnotation(Settings.class).http_url();
        int port = Integer.parseInt(url.substring(url.indexOf(':') + 1));
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Dstubserver.keystore=" + System.getProperty("stubserver.keystore"),
                "-Dstubserver.keystore.password=" + System.getProperty("stubserver.keystore.password"),
                "-Dfile.encoding=UTF-8", "-cp", "target/classes", "stubserver.StubServer", String.valueOf(port))
                .inheritIO().start();
        for (int i = 0; i < 100 && server.isAlive(); i++) {
            try (Socket s = new Socket("localhost", port)) {
                return server;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new IllegalStateException("the server stand-in did not start");
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setComponent(app.getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName());
        return start(launcher);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the condition holds or the time is up; returns the top activity. */
    public Activity runUntil(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            step();
        }
        return top();
    }

    /**
     * Runs the start: from the launcher until MainActivity shows. On a first start IntroActivity
     * shows its guide and waits for the user's tap on its start button, which this gives.
     */
    public Activity runStart(long millis) throws Exception {
        launch();
        runUntil(() -> top() instanceof MainActivity || guideShown(), millis);
        if (guideShown()) {
            top().findViewById(R.id.ivStart).performClick();
        }
        return runUntil(() -> top() instanceof MainActivity, millis);
    }

    private boolean guideShown() {
        return top() instanceof IntroActivity && top().findViewById(R.id.viewpagerContainer).getVisibility() == View.VISIBLE;
    }

    /** One turn of the host: the looper's due work, then started and finished activities. */
    public void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        ShadowActivity.IntentForResult next;
        while ((next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(next.intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                Intent request = intents.remove(i);
                stack.remove(i).pause().stop().destroy();
                if (i > 0 && i == stack.size()) {
                    stack.get(i - 1).get();
                    shadowOf(stack.get(i - 1).get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    stack.get(i - 1).resume();
                }
            }
        }
    }

    private Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        intents.add(intent);
        c.setup();
        started(c.get());
        return c.get();
    }

    /** Called with each activity the host starts. */
    protected void started(Activity activity) {
    }
}
