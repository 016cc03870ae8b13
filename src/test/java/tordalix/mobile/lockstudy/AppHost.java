/*
 * Acts as the Android system around the app under Robolectric. The constructor resets the app's
 * static singletons and registers providers and permissions. The nested Server rule runs the app's
 * HTTP server as a separate JVM, reached through the http proxy properties. Activities live on
 * stack, with each one's launching intent kept in intents at the same index. step() advances the
 * main looper, starts requested services and activities, and pops finished activities while
 * delivering their results; runUntil and runStart repeat it, so the app only makes progress inside
 * step().
 */
package tordalix.mobile.lockstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import com.zensatia.ads.sdk.WSdk;
import tordalix.app.ads.HandaAdController;
import tordalix.app.libs.annotation.Settings;
import tordalix.app.libs.model.CacheApiDatabaseManager;
import tordalix.app.libs.model.OkHttpClientModel;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tordalix.mobile.lockstudy.main.MainActivity;

/**
 * Does Android's part for the app under Robolectric: installs the manifest's content providers,
 * grants the permissions the app asks for, starts the launcher activity and then each activity the
 * app starts, hands results back, runs the services it starts, and runs the main looper while the
 * app's threads work.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered bottom to top: start() adds to this list and to intents together, and step() removes
     * from both at the same index.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The intent each stack entry was started with, handed to the activity below it as the request
     * of its result.
     */
    private final List<Intent> intents = new ArrayList<>();
    /** The running services by class name. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * How many of the app's started-service intents have already been delivered, so each intent is
     * delivered exactly once.
     */
    private int servicesStarted;
    /** Intents for other apps (share sheet, store page): recorded, not started. */
    public final List<Intent> outside = new ArrayList<>();

    public AppHost() throws Exception {
        // A fresh install: Robolectric gives each test new app data, but the app's singletons
        // live on in this JVM.
        AppData.instance = null;
        DataBaseManager.instance = null;
        CacheApiDatabaseManager._instance = null;
        LockStudyPreferences.instance = null;
        HandaAdController.uniqueInstance = null;
        WSdk.m_state = WSdk.State.INITNIAL;
        OkHttpClientModel.client = null;
        OkHttpClientModel.clientSSL = null;
        // Retrofit hands its callbacks to Android's main thread; it knows Android by this property.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Class.forName initialises the class, so its platform check runs now, while the property
        // reads Dalvik.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        // GET_PROVIDERS and GET_PERMISSIONS fill in providers and requestedPermissions from the
        // manifest.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (info.providers != null) {
            for (ProviderInfo p : info.providers) {
                // Each provider is built and registered under its manifest authority, so the app's
                // content URIs resolve during the test.
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        }
        // Every requested permission is granted up front, so no permission request reaches the
        // user.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * Starts the app-server stand-in (stubs/stubserver) in its own JVM, at the app's settings' port,
     * and makes it the app's http proxy, as a device's network setting would (localhost stays direct);
     * extra JVM options (e.g. -Dstubserver.data=FILE) go to that JVM.
     */
    public static Process startServer(String... jvmOptions) throws Exception {
        String url = GlobalApplication.class.getAnnotation(Settings.class).http_url();
        // The port is everything after the first colon of http_url, so a value such as name:9000
        // gives 9000.
        int port = Integer.parseInt(url.substring(url.indexOf(':') + 1));
        // Only the http.* proxy properties are set, so plain HTTP from this JVM is routed to the
        // local server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Waits up to 10 s (100 × 100 ms) for the port to go quiet, and starts the new server even
        // if it never does.
        for (int i = 0; i < 100 && portAnswers(port); i++) {
            Thread.sleep(100); // an earlier test's server is still going away
        }
        // The child runs on the same Java installation as the tests and receives the keystore path
        // and password this JVM was given.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Dstubserver.keystore=" + System.getProperty("stubserver.keystore"),
                "-Dstubserver.keystore.password=" + System.getProperty("stubserver.keystore.password")));
        command.addAll(List.of(jvmOptions));
        command.addAll(List.of("-Dfile.encoding=UTF-8", "-cp", "target/classes", "stubserver.StubServer", String.valueOf(port)));
        // inheritIO sends the server's output to the test's own console.
        Process server = new ProcessBuilder(command).inheritIO().start();
        // Polls up to 10 s for the port to accept connections; the loop ends early if the process
        // exits, which leads to the destroy and the exception.
        for (int i = 0; i < 100 && server.isAlive(); i++) {
            if (portAnswers(port)) {
                return server;
            }
            Thread.sleep(100);
        }
        server.destroy();
        throw new IllegalStateException("the server stand-in did not start");
    }

    /** A test's server stand-in: started on words.txt before the test, stopped after it. */
    public static class Server extends ExternalResource {
        /**
         * The current server process; serve() replaces it.
         */
        private Process process;

        @Override
        protected void before() throws Exception {
            process = startServer();
        }

        @Override
        protected void after() {
            process.destroy();
        }

        /** Stops the server and waits until it has gone. */
        public void stop() throws InterruptedException {
            process.destroy();
            // waitFor makes the return mean the process has exited, so no later request can reach
            // it.
            process.waitFor();
        }

        /** Restarts the server on a copy of words.txt with lines changed: each line, then its replacement. */
        public void serve(String file, String... linesAndReplacements) throws Exception {
            // The old process is not waited for; startServer's own wait for the port covers the
            // time it takes to close.
            process.destroy();
            Path data = Paths.get("target/stubserver", file);
            String words = Files.readString(Paths.get("stubs/stubserver/words.txt"), StandardCharsets.UTF_8);
            for (int i = 0; i < linesAndReplacements.length; i += 2) {
                // String.replace changes every occurrence of the first string; a line that is
                // absent from words.txt leaves the data unchanged.
                words = words.replace(linesAndReplacements[i], linesAndReplacements[i + 1]);
            }
            // The edited copy goes under target/stubserver, and the new process reads it through
            // the stubserver.data option.
            Files.writeString(data, words, StandardCharsets.UTF_8);
            process = startServer("-Dstubserver.data=" + data);
        }
    }

    private static boolean portAnswers(int port) {
        // Any successful connection counts as answering, and the socket is closed right away.
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The resolved launcher's component is set on the intent so that start() can load the
        // class by name.
        launcher.setComponent(app.getPackageManager().resolveActivity(launcher, 0).activityInfo.getComponentName());
        return start(launcher);
    }

    public Activity top() {
        // Null before launch and after every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the condition holds or the time is up; returns the top activity. */
    public Activity runUntil(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each step, so a condition that already holds takes no
        // step; the deadline is wall-clock time, not looper time.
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
        // Either MainActivity comes up by itself or IntroActivity shows its guide pager; each of
        // the two waits may use the full millis.
        runUntil(() -> top() instanceof MainActivity || guideShown(), millis);
        if (guideShown()) {
            top().findViewById(R.id.ivStart).performClick();
        }
        return runUntil(() -> top() instanceof MainActivity, millis);
    }

    private boolean guideShown() {
        return top() instanceof IntroActivity && top().findViewById(R.id.viewpagerContainer).getVisibility() == View.VISIBLE;
    }

    /** One turn of the host: the looper's due work, started services, started and finished activities. */
    public void step() throws Exception {
        // Advances the main looper's clock by 100 ms, running the tasks due in it, then sleeps 20
        // ms of real time so background threads can post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
        runServices();
        ShadowActivity.IntentForResult next;
        // top() is read again on every pass, so an activity started here becomes the top and its
        // own requests are drained in the same loop.
        while ((next = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null) {
                start(next.intent);
            } else {
                // Intents with no component are meant for other apps; they are recorded in outside
                // and never run.
                outside.add(next.intent);
            }
        }
        // Walks from top to bottom, so a removal never shifts the indexes still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing()) {
                Intent request = intents.remove(i);
                // The finished activity is taken through pause, stop and destroy in lifecycle
                // order.
                stack.remove(i).pause().stop().destroy();
                if (i > 0) { // also when it finished under others: the one below gets its result
                    shadowOf(stack.get(i - 1).get()).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    // After the removal, i equals the size only when the removed activity was the
                    // top, so only then is the new top resumed.
                    if (i == stack.size()) stack.get(i - 1).resume();
                }
            }
        }
    }

    /**
     * Hands each service intent the app started since the last turn to its service, creating the
     * service when it isn't running, and destroys the services that stopped themselves.
     */
    private void runServices() throws Exception {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        while (servicesStarted < started.size()) {
            Intent intent = started.get(servicesStarted++);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                // A service is created only on its first intent; later intents for the same class
                // reuse the running controller.
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, c);
            }
            // startId is the count of intents delivered so far, so it rises by one with each
            // start.
            c.withIntent(intent).startCommand(0, servicesStarted);
        }
        // destroy() runs inside the predicate and its controller result is non-null, so each
        // self-stopped service is destroyed and then removed from the map.
        services.values().removeIf(c -> shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
    }

    /**
     * A restart of the device as the app sees it: its services, alarms and pending intents are
     * gone, then the system sends BOOT_COMPLETED.
     */
    public void reboot() throws Exception {
        // Running services are destroyed and forgotten, so after the broadcast only services the
        // app starts again will run.
        services.values().forEach(ServiceController::destroy);
        services.clear();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Both the alarm and its PendingIntent are cancelled, so nothing scheduled before the
            // reboot survives it.
            am.cancel(alarm.operation);
            alarm.operation.cancel();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // One step lets the receivers run and hands any services they start to runServices.
        step();
    }

    private Activity start(Intent intent) {
        if (!stack.isEmpty()) {
            // The current top is paused before the new activity is created.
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
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // it is returned.
        c.setup();
        // started() is the hook that subclasses override to see each activity the host starts.
        started(c.get());
        return c.get();
    }

    /** Called with each activity the host starts. */
    protected void started(Activity activity) {
    }
}
