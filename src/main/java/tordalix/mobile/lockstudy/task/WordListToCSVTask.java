/*
 * Exports one word table to a CSV file off the UI thread and reports the file to a listener. The
 * caller sets the listener through setAdapterListener and then executes the task with the table
 * name. doInBackground queries DataBaseManager, builds the text and saves it through writeToFile,
 * and onPostExecute hands the File, or null, to TaskListener.onFinish.
 */
package tordalix.mobile.lockstudy.task;

import android.content.Context;
import android.os.AsyncTask;

import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**************************************************
 * 
 * 단어들을 CSV 파일로 작성
 * 
 **************************************************/
public class WordListToCSVTask extends AsyncTask<String, String, File> {
	/**
	 * Held for the task's life and used only by writeToFile to resolve the output path.
	 */
	public Context context;
	public TaskListener taskListener;
	
	public WordListToCSVTask(Context context) {
		this.context = context;
	}

	public void setAdapterListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Only tableName[0] is read; when the query returns null or no rows, nothing is written and
	 * the listener receives null.
	 */
	@Override
	public File doInBackground(String... tableName) {
		ArrayList<WordData> list = DataBaseManager.getInstance().searchWordData(tableName[0]);
		StringBuilder sb = new StringBuilder();

		if (list != null && list.size() > 0) {
			sb.append("ID, WORD, MEAN, STATE\n");
			for (int i = 0; i < list.size(); i++) {
				sb.append(list.get(i).getId() + "," + list.get(i).getWord() + "," +list.get(i).getMean() + "," + list.get(i).getStats() +"\n");
			}
				
			return writeToFile(context, tableName[0], sb.toString());
		}
		
		return null;
	}

	@Override
	public void onPostExecute(File result) {
		if (taskListener != null) {
            taskListener.onFinish(result);
        }
	}
	
	/**
	 * Saves the text as UTF-8 to <table>.csv in the database directory, so table "words" gives
	 * words.csv; an earlier export of the same table is overwritten, and an IOException is
	 * rethrown unchecked.
	 */
	private File writeToFile(Context context, String tableName, String data) {
    	try {
    		File file = context.getDatabasePath(tableName+".csv");
    		File tFile = new File(file.toString());
    		
            FileOutputStream fos = new FileOutputStream(tFile);
            Writer out = new OutputStreamWriter(fos, "UTF-8");
            
            out.write(data);
            out.close();
            
            return tFile;
            
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
	}

	public interface TaskListener {
        void onFinish(File result);
    }
}
