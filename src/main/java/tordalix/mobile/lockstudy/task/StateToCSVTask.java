/*
 * Exports every state row in the database to a CSV file named "000000.csv" in the app's database
 * directory. The file holds a header and then one "code,index,state" line per row. The File goes
 * to the listener on the main thread, or null when there are no rows. A write failure is rethrown
 * as a RuntimeException on the background thread.
 */
package tordalix.mobile.lockstudy.task;

import android.content.Context;
import android.os.AsyncTask;

import tordalix.mobile.lockstudy.data.StateData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class StateToCSVTask extends AsyncTask<String, String, File> {

	public Context context;
	public TaskListener taskListener;

	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public interface TaskListener {
		void onFinish(File str);
	}

	public StateToCSVTask(Context context) {
		this.context = context;

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public File doInBackground(String... str) {
		ArrayList<StateData> datas = DataBaseManager.getInstance().searchStateData();
		StringBuilder result = new StringBuilder();
		if (null != datas && datas.size() > 0) {
			// The header has spaces after its commas but the data rows do not.
			result.append("CODE, INDEX, STATE\n");
			for (int i = 0; i < datas.size(); i++) {
				result.append(datas.get(i).getCode() + "," + datas.get(i).getIndex() + ","
						+ datas.get(i).getState() + "\n");
			}
			File file = writeToFile(context, "000000", result.toString());
			return file;
		}

		return null;
	}

	@Override
	public void onPostExecute(File a) {
		if (null != taskListener) {
			taskListener.onFinish(a);
		}
	}

	private File writeToFile(Context context, String table_code, String content) {
		try {
			// getDatabasePath places the file in the database directory. FileOutputStream
			// truncates it, so each export overwrites the last.
			File file = context.getDatabasePath(table_code + ".csv");
			File savedFile = new File(file.toString());
			FileOutputStream outputStream = new FileOutputStream(savedFile);

			Writer writer = new OutputStreamWriter(outputStream, "UTF-8");
			writer.write(content);
			writer.close();

			return savedFile;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
