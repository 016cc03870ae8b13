/*
 * Tracks one 200x100 view in a resumed activity with ViewableTracker and records every ratio it
 * reports. The view starts invisible, so the first report is 0. Once the view is visible, 1 is
 * reported only after it has stayed shown for 500 ms. After cancel no more ratios arrive, and
 * pausing the activity clears ActivityTracker's resumed state.
 */
package com.kakao.adfit.viewable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Example of the AdFit viewable parts: an ad view on a resumed activity is tracked until it counts as viewable. */
@RunWith(RobolectricTestRunner.class)
public class ViewableTrackerTest {

    @Test
    public void reportsViewableOnceTheViewIsShownLongEnough() {
        // Must run before buildActivity so the tracker sees the activity resume.
        ActivityTracker.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        assertTrue(ActivityTracker.INSTANCE.hasResumedActivity());
        FrameLayout root = new FrameLayout(activity);
        View ad = new View(activity);
        ad.setVisibility(View.INVISIBLE);
        root.addView(ad, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);

        List<Float> ratios = new ArrayList<>();
        ViewableTracker tracker = new ViewableTracker(ad, 0.5f, Dimens.Companion.from(activity), 500L);
        // Kotlin internal members appear in Java with a $lockstudy suffix. The tracker is made
        // active before subscribing.
        tracker.setActive$lockstudy(true);
        Cancelable subscription = tracker.subscribe$lockstudy(ratio -> {
            ratios.add(ratio);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The subscription reports at once, with 0 for the invisible view.
        assertEquals(List.of(0f), ratios);

        ad.setVisibility(View.VISIBLE);
        // 400 ms of visibility is not enough. The next 100 ms reaches 500 and adds 1, matching the
        // 500L passed to the tracker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of(0f), ratios);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(0f, 1f), ratios);

        // After cancel, another full second must add nothing.
        subscription.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ratios.size());
        controller.pause();
        assertFalse(ActivityTracker.INSTANCE.hasResumedActivity());
    }
}
