/*
 * Launches the app through AppHost with no server rule and checks that the first screen is
 * IntroActivity, running under GlobalApplication, with its viewpager view inflated from the app's
 * own resources.
 */
package tordalix.mobile.lockstudy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void launcherIsIntroActivityBuiltWithTheAppsResources() throws Exception {
        Activity activity = new AppHost().launch();
        assertTrue(activity instanceof IntroActivity);
        assertTrue(activity.getApplication() instanceof GlobalApplication);
        assertNotNull(activity.findViewById(R.id.viewpager));
    }
}
