/*
 * Create the task with the bitmaps, set a listener, then call convert() once. The files are
 * written off the main thread and the listener gets them on the main thread. An AsyncTask can
 * execute only once, so each batch needs a new task.
 */
package tordalix.app.libs.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Writes bitmaps as JPEG files into the cache directory in the background and hands the files to
 * the listener; a bitmap that fails to save is left out.
 */
public class BitmapSaveToFileTask extends AsyncTask<Void, Void, ArrayList<File>> {

    public interface TaskListener {
        void onFinish(ArrayList<File> imageList);
    }

    public Context mContext;
    public ArrayList<Bitmap> mBitmaps;
    public TaskListener mTaskListener;

    public BitmapSaveToFileTask(Context context, ArrayList<Bitmap> bitmaps) {
        mContext = context;
        mBitmaps = bitmaps;
    }

    public void setTaskListener(TaskListener listener) {
        mTaskListener = listener;
    }

    public void convert() {
        execute();
    }

    @Override
    protected ArrayList<File> doInBackground(Void... params) {
        ArrayList<File> files = new ArrayList<>();
        // One timestamp per batch keeps names unique across batches, and the index i keeps them
        // unique within one, e.g. upload_<time>_0.jpg then upload_<time>_1.jpg.
        long time = System.currentTimeMillis();
        for (int i = 0; i < mBitmaps.size(); i++) {
            File file = new File(mContext.getCacheDir(), "upload_" + time + "_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting. A file is added only after compress
                // returns without throwing, and try-with-resources closes the stream in both
                // cases.
                mBitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, out);
                files.add(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return files;
    }

    @Override
    protected void onPostExecute(ArrayList<File> files) {
        // With no listener set, the result is dropped.
        if (mTaskListener != null) {
            mTaskListener.onFinish(files);
        }
    }
}
