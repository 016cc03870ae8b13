/*
 * Application base class that reads its configuration from a @Settings annotation on the concrete
 * subclass at startup. It initialises install-referrer handling and then, when an Adjust token is
 * configured, starts the Adjust SDK with sandbox or production chosen from the build type. It also
 * registers lifecycle callbacks that forward activity resume and pause to Adjust. A static
 * status-bar colour value, -1 until set, is shared process-wide.
 */
package tordalix.app.libs;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

import tordalix.app.libs.annotation.Settings;
import tordalix.app.libs.model.InstallReferer;

public class HALApplication extends MultiDexApplication {

	public String TAG = HALApplication.class.getSimpleName();

	public Settings mSettings;

	/**
	 * Static, so it holds one value for the whole process; -1 is the default until setnStatusColor
	 * is called.
	 */
	public	static int nStatusColor = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// getClass() is the runtime subclass, and @Settings is @Inherited with runtime retention,
		// so the annotation found is the subclass's or one inherited from a superclass. It must be
		// present, because settingAdjust and other callers dereference getSettings() directly.
		mSettings = getClass().getAnnotation(Settings.class);

		InstallReferer.init(getApplicationContext());
		// Runs last, after mSettings is assigned, because settingAdjust reads the token and build
		// type from it.
		settingAdjust();
	}

	public Settings getSettings() {
		return mSettings;
	}

	public static int getnStatusColor() {
		return nStatusColor;
	}

	public static void setnStatusColor(int nStatusColor) {
		HALApplication.nStatusColor = nStatusColor;
	}

	private void settingAdjust() {
		String appToken = getSettings().app_adjust_token();

		// The annotation defaults the token to "", so an app that does not set it skips Adjust
		// entirely and no lifecycle callbacks are registered.
		if(appToken != null && appToken.length() > 0) {
			String environment;

			// Any build_type containing "debug" (e.g. "debug" or "qa_debug") reports to the
			// sandbox environment; anything else reports to production.
			if(getSettings().build_type().contains("debug")) {
				environment = AdjustConfig.ENVIRONMENT_SANDBOX;
			} else {
				environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
			}

			AdjustConfig config = new AdjustConfig(this, appToken, environment);
			config.setLogLevel(LogLevel.VERBOSE);

			// These listeners only build a log string and discard it; of all of them, only the
			// deep-link callback affects behaviour.
			config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
				@Override
				public void onAttributionChanged(AdjustAttribution attributionData) {
					String log = "Attribution: " + attributionData.toString();
				}
			});
			//
			// Event success callback
			//
			config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
				@Override
				public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
					String log = "Event success data: " + adjustEventSuccess.toString();
				}
			});
			//
			// Event failure callback
			//
			config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
				@Override
				public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
					String log = "Event failure data: " + adjustEventFailure.toString();
				}
			});
			//
			// Session success callback
			//
			config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
				@Override
				public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess adjustSessionSuccess) {
					String log = "Session success data: " + adjustSessionSuccess.toString();
				}
			});
			//
			// Session failure callback
			//
			config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
				@Override
				public void onFinishedSessionTrackingFailed(AdjustSessionFailure adjustSessionFailure) {
					String log = "Session failure data: " + adjustSessionFailure.toString();
				}
			});
			//
			// Deferred deeplink callback
			//
			config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
				@Override
				public boolean launchReceivedDeeplink(Uri deeplink) {
					String log = "Deep link URL: " + deeplink;

					// Returning true tells the Adjust SDK to go ahead and open the received
					// deferred deep link.
					return true;
				}
			});

			//
			// Enable sending in the background
			//
			config.setSendInBackground(true);

			//
			// Call onCreate()
			//
			Adjust.onCreate(config);

			//
			// Register activity lifecycle callbacks
			//
			registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
		}
	}

	/**
	 * Forwards activity resume and pause to Adjust for session tracking. The private constructor
	 * means only HALApplication creates it, once, after Adjust.onCreate.
	 */
	public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		private AdjustLifecycleCallbacks() {}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) { Adjust.onResume(); }

		@Override
		public void onActivityPaused(Activity activity) { Adjust.onPause(); }

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}

}
