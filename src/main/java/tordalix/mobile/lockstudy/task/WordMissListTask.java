/*
 * Loads the missed words of the currently selected word tables off the UI thread and passes them
 * to a listener. The tables come from AppData rather than from execute's arguments, which are
 * ignored; DataBaseManager.searchMissWordData runs the query, and onPostExecute forwards the list
 * to TaskListener.onFinish when a listener was set.
 */
package tordalix.mobile.lockstudy.task;

import android.os.AsyncTask;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.util.ArrayList;

/**
 * 선택한 단어장의 Miss한 단어 목록 조회
*/
public class WordMissListTask extends AsyncTask<String, String, ArrayList<WordData>> {
	
	public TaskListener taskListener;
	
	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The result is never null; with no selected table or no misses, it is an empty list.
	 */
	@Override
	public ArrayList<WordData> doInBackground(String... info) {
	
		ArrayList<WordData> list = new ArrayList<WordData>();

		if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {
			ArrayList<WordData> missList = DataBaseManager.getInstance().searchMissWordData(AppData.getInstance().getSelectTableData().getSelectTable());
			
			if(missList != null && missList.size() > 0) {
				for (int i=0; i<missList.size(); i++) {
					list.add(missList.get(i));
				}
			}
		}

		return list;
	}

	@Override
	public void onPostExecute(ArrayList<WordData> result) {
		if (taskListener != null) {
            taskListener.onFinish(result);
        }
	}

	public interface TaskListener {
        void onFinish(ArrayList<WordData> result);
    }
}
