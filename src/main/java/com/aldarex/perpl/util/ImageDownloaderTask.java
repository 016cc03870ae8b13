/*
 * Downloads images off the main thread as an AsyncTask, in one of two modes fixed by the
 * constructor. One mode decodes a single URL into an ImageView; the other decodes a list of URLs
 * into a map keyed by list index. doInBackground does the network work and leaves results in
 * fields, which onPostExecute then reads on the main thread to update the view or notify the
 * bitmap listener. As with any AsyncTask, each instance can be executed only once.
 */
package com.aldarex.perpl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloaderTask extends
		AsyncTask<String, Void, Boolean> {
	public OnDownloadFinishListener mDownloadFinishListener;
	public OnBitmapDownloadFinishListener mBitmapDownloadFinishListener;
	public String url;
	public Bitmap bitmap = null;
	public ImageView mButton = null;
	/**
	 * Chooses the path in both doInBackground and onPostExecute; only the constructors set it.
	 */
	public boolean mIsArrayDownload = true;
	public ArrayList<Bitmap> mBitmapResultArray;
	/**
	 * Result of list mode: the key is the URL's index in mBitmapUrlArray, and the value is null
	 * where that download failed.
	 */
	public HashMap<Integer, Bitmap> imageMap = null;
	public ArrayList<String> mBitmapUrlArray;
	
	public ImageDownloaderTask(Context ctx, ArrayList<String> urls) {
		mBitmapUrlArray = urls;
		mIsArrayDownload = true;
	}

	public ImageDownloaderTask(String URL, ImageView button) {
		url = URL;
		mButton = button;
		mIsArrayDownload = false;
	}
	
	/**
	 * doInBackground ignores the passed argument and reads fields instead; in list mode url is
	 * null.
	 */
	public void downloadImage(){
		execute(url);
	}
	
	public void setOnDownloadFinishListener(OnDownloadFinishListener listener){
		mDownloadFinishListener = listener;
	}
	
	public void setOnBitmapDownloadFinishListener(OnBitmapDownloadFinishListener listener){
		mBitmapDownloadFinishListener = listener;
	}
	
	@Override
	public Boolean doInBackground(String... params) {
		if(!mIsArrayDownload){
			try {
				URL imgurl = new URL(url);
				bitmap = BitmapFactory.decodeStream((InputStream)imgurl
						.getContent());
			} catch (IOException e) {
				// bitmap stays unset on failure
			}
			
			// Called on the worker thread and always reports true, even when bitmap stayed null.
			if(mDownloadFinishListener != null)
				mDownloadFinishListener.onDownloadFinished(true, url);
		}else{
			imageMap = new HashMap<Integer, Bitmap>();
			mBitmapResultArray = new ArrayList<Bitmap>();
			// A failed download still takes its index, so map keys stay aligned with the URL list.
			if (mBitmapUrlArray.size() > 0) {
				for (int i = 0; i < mBitmapUrlArray.size(); i++) {
					Bitmap bm = downloadBitmap(mBitmapUrlArray.get(i));
					mBitmapResultArray.add(bm);
					imageMap.put(i, bm);
					if (bm != null) {
						int gcm = CommonUtils.getGreatestCommonMeasure(bm.getWidth(),
								bm.getHeight());
						int wr = bm.getWidth() / gcm;
						int hr = bm.getHeight() / gcm;
					}
				}
			}
		}

		return true;
	}

	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A read stalling past 500 ms throws, leaving that entry null; no connect timeout is
			// set.
			conn.setReadTimeout(500);
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (!mIsArrayDownload) {
			try{
				// A null bitmap from a failed download clears the view's image.
				mButton.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// result is always true here; failures show only as null values in imageMap.
			if(mBitmapDownloadFinishListener != null)
				mBitmapDownloadFinishListener.onBitmapDownloadFinished(true, imageMap);
		}
	}

	public interface OnBitmapDownloadFinishListener{
		public void onBitmapDownloadFinished(boolean result, HashMap<Integer, Bitmap> bitmaps);
	}
	
	public interface OnDownloadFinishListener{
		public void onDownloadFinished(boolean result, String url);
	}
}
