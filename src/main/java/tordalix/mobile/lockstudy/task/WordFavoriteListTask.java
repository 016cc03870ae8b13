/*
 * Loads the favorite words, but only when a nonempty selected-table list exists; otherwise it
 * returns an empty list. Rows are copied into a new list, so the listener always gets a non-null
 * list.
 */
package tordalix.mobile.lockstudy.task;

import android.os.AsyncTask;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.util.ArrayList;

public class WordFavoriteListTask extends
		AsyncTask<String, String, ArrayList<WordData>> {
	public TaskListener taskListener;

	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void onFinish(ArrayList<WordData> noticedetails);
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public ArrayList<WordData> doInBackground(String... str) {
		ArrayList<WordData> result = new ArrayList<WordData>();
		// The favorite query itself does not use the selection; the selection only decides whether
		// the query runs.
		if (null != AppData.getInstance().getSelectTableData()
				&& null != AppData.getInstance().getSelectTableData()
						.getSelectTable()
				&& AppData.getInstance().getSelectTableData().getSelectTable()
						.size() > 0) {
			ArrayList<WordData> datas = DataBaseManager.getInstance()
					.searchFavoriteWordData();
			if (null != datas && datas.size() > 0) {
				for (int i = 0; i < datas.size(); i++) {
					result.add(datas.get(i));
				}
			}
		}

		return result;

	}

	@Override
	public void onPostExecute(ArrayList<WordData> a) {

		if (null != taskListener) {
			taskListener.onFinish(a);
		}
	}

}
