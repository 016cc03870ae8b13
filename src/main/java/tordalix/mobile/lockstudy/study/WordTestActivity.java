/*
 * Hosts one of two quiz fragments, chosen from the stored "STUDY_TYPE" preference: 0 gives
 * multiple choice, 1 gives open-ended, and any other value falls back to multiple choice.
 * updateTableFragment records the committed fragment in FRAGMENT_NOW_STATE. onResume uses that
 * record to call setAd on the fragment that is showing.
 */
package tordalix.mobile.lockstudy.study;

import android.app.FragmentTransaction;
import android.os.Bundle;

import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.util.SharedPreference;

public class WordTestActivity extends BaseActivity {
	public static final int MULTI_CHOICE = 1;
	public static final int OPEN_END = 2;
	/**
	 * Static, so all instances share it and it outlives this activity. It starts at MULTI_CHOICE
	 * and changes only when a replace is committed.
	 */
	public static int FRAGMENT_NOW_STATE = 1;

	public WordTestMultiChoceFragment multiChoceFragment;
	public WordTestOpenEndFragment openEndFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lock_screen);

		multiChoceFragment = new WordTestMultiChoceFragment();
		openEndFragment = new WordTestOpenEndFragment();

		// The preference is read with a default of 0, so a missing value opens the multiple-choice
		// fragment.
		if (SharedPreference.getIntSharedPreference(WordTestActivity.this,
				"STUDY_TYPE", 0) == 0) {
			updateTableFragment(MULTI_CHOICE);
		} else if (SharedPreference.getIntSharedPreference(
				WordTestActivity.this, "STUDY_TYPE", 0) == 1) {
			updateTableFragment(OPEN_END);
		} else {
			updateTableFragment(MULTI_CHOICE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != multiChoceFragment && FRAGMENT_NOW_STATE == MULTI_CHOICE)
			multiChoceFragment.setAd();
		if (null != openEndFragment && FRAGMENT_NOW_STATE == OPEN_END)
			openEndFragment.setAd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the fade and slide-down animations replace the default exit
		// transition.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slide_down);
	}

	public void updateTableFragment(int state) {
		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		switch (state) {

		case MULTI_CHOICE:
			// If the fragment is already attached, no replace is made and the recorded state stays
			// as it is. commitAllowingStateLoss lets the commit go through even after the activity
			// state has been saved.
			if (!multiChoceFragment.isAdded()) {
				fragmentTransaction.replace(R.id.fragmentView,
						multiChoceFragment);
				fragmentTransaction.commitAllowingStateLoss();
				FRAGMENT_NOW_STATE = MULTI_CHOICE;
			}
			break;
		case OPEN_END:
			if (!openEndFragment.isAdded()) {
				fragmentTransaction.replace(R.id.fragmentView, openEndFragment);
				fragmentTransaction.commitAllowingStateLoss();
				FRAGMENT_NOW_STATE = OPEN_END;
			}
			break;
		// Any other state begins a transaction but never commits it, so nothing changes.
		default:
			break;
		}
	}
}
