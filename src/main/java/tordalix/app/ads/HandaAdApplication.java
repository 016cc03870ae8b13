/*
 * Application subclass that, in onCreate, stores itself in a static field and reads the AdSettings
 * annotation from its runtime class.
 */
package tordalix.app.ads;

import tordalix.app.ads.annotation.AdSettings;
import tordalix.app.libs.HALApplication;

public class HandaAdApplication extends HALApplication {
	public static HandaAdApplication _instance;
	
	public static HandaAdApplication getInstance(){
		return _instance;
	}

	public AdSettings mBannerSettings;

	@Override
	public void onCreate() {
		super.onCreate();
		
		_instance = this;
		// getClass() is the concrete subclass, so the annotation must sit on it; without one the
		// settings stay null.
		mBannerSettings = getClass().getAnnotation(AdSettings.class);
	}

	public AdSettings getBannerSettings() {
		return mBannerSettings;
	}

}
