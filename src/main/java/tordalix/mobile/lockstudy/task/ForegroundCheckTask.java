/*
 * Checks on a background thread whether this app's own process is in the foreground. It returns
 * true only for a running process whose name equals the package name and whose importance is
 * IMPORTANCE_FOREGROUND. A null process list gives false.
 */
package tordalix.mobile.lockstudy.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class ForegroundCheckTask extends
		AsyncTask<Context, Void, Boolean> {
	@Override
	public Boolean doInBackground(Context... params) {
		final Context context = params[0].getApplicationContext();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am
				.getRunningAppProcesses();

		if (tasks == null) {
			return false;
		}

		final String packageName = context.getPackageName();

		for (ActivityManager.RunningAppProcessInfo task : tasks) {
			if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == task.importance
					&& task.processName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
}
