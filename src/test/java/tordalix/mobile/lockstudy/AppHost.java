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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (info.providers != null) {
            for (ProviderInfo p : info.providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        }
        shadowOf(app).grantPermissions(info.requestedPermissions);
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

    /** Runs the app until an activity of the given class is on top, or the time is up. */
    public Activity runUntil(Class<? extends Activity> target, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (target.isInstance(top())) {
                return top();
            }
        }
        return top();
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
        return c.get();
    }
}
