/*
 * Loads the word rows for the table code passed as the first execute argument and hands them to
 * the listener on the main thread.
 */
package tordalix.mobile.lockstudy.task;

import android.app.Activity;
import android.os.AsyncTask;

import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.util.ArrayList;

public class WordListTask extends
		AsyncTask<String, String, ArrayList<WordData>> {
	public TaskListener taskListener;
	public Activity mContext;

	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void onFinish(ArrayList<WordData> datas);
	}

	public WordListTask(Activity context) {
		this.mContext = context;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	public ArrayList<WordData> doInBackground(String... str) {// arg =
																	// table_code

		ArrayList<WordData> datas = DataBaseManager.getInstance()
				.searchWordData(str[0]);

		// Passed through unchanged, so the listener gets whatever the database query returns.
		return datas;

	}

	@Override
	public void onPostExecute(ArrayList<WordData> datas) {
		// There is no null check here, so setAdapterListener must be called before execute.
		taskListener.onFinish(datas);
	}
}
