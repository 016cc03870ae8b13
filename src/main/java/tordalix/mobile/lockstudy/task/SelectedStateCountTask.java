/*
 * Recomputes study count summaries and stores them in shared preferences under N_* keys, then
 * notifies the listener on the main thread. If a nonempty selected-table list exists, the
 * selected, memorized, missed and studied counts come from database queries over those tables.
 * Otherwise all four are stored as 0. The favorite count and N_MY_TABLE_COUNT are computed in
 * either case.
 */
package tordalix.mobile.lockstudy.task;

import android.os.AsyncTask;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.util.ArrayList;

public class SelectedStateCountTask extends AsyncTask<String, String, String> {
	public TaskListener taskListener;

	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void onFinish();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(String... str) {

		// All three checks are needed; a null holder, a null list or an empty list each lead to
		// the zero branch.
		if (AppData.getInstance().getSelectTableData() != null
				&& AppData.getInstance().getSelectTableData().getSelectTable() != null
				&& AppData.getInstance().getSelectTableData().getSelectTable()
						.size() > 0) {
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_SELECTED_COUNT", DataBaseManager.getInstance()
							.searchSelectedWordDataCount(
									AppData.getInstance().getSelectTableData()
											.getSelectTable()));
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", DataBaseManager.getInstance()
							.searchMemorizeWordDataCount(
									AppData.getInstance().getSelectTableData()
											.getSelectTable()));
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_MISS_COUNT", DataBaseManager.getInstance()
							.searchMissWordDataCount(
									AppData.getInstance().getSelectTableData()
											.getSelectTable()));
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_STUDIED_COUNT", DataBaseManager.getInstance()
							.searchStudiedWordDataCount(
									AppData.getInstance().getSelectTableData()
											.getSelectTable()));
		} else {
			// Writing zeros replaces any counts kept from an earlier selection.
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_SELECTED_COUNT", 0);
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", 0);
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_MISS_COUNT", 0);
			SharedPreference.putSharedPreference(
					GlobalApplication.getApplication(), "N_STUDIED_COUNT", 0);
		}
		SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT", DataBaseManager
				.getInstance().searchFavoriteWordDataCount());
		// The last code returned for category "99" sets N_MY_TABLE_COUNT, so that count depends on
		// the order searchTable returns.
		ArrayList<String> tableList = DataBaseManager.getInstance()
				.searchTable("99");
		if (null != tableList && tableList.size() > 0) {
			// The first three characters are dropped and the rest is parsed, so a last code of
			// "abc12" would store 12. A shorter code or a non-numeric remainder throws.
			String table_code = tableList.get(tableList.size() - 1).substring(3);
			SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT",
					Integer.valueOf(table_code).intValue());
		} else {
			SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT", 0);
		}
		return null;
	}

	@Override
	public void onPostExecute(String a) {
		// The listener is optional; without one the task only updates preferences.
		if (null != taskListener) {
			taskListener.onFinish();
		}
	}

}
