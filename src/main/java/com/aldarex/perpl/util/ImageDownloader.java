/*
 * Front end for ImageDownloaderTask: each call starts a new task. The task either loads one URL
 * straight into an ImageView or fetches a list of URLs into a map for the caller's
 * OnBitmapDownloadFinishListener. Listeners live on this object and are read when a task finishes;
 * each is null-checked, so neither is required.
 */
package com.aldarex.perpl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloader 
	implements ImageDownloaderTask.OnDownloadFinishListener, ImageDownloaderTask.OnBitmapDownloadFinishListener{
	public Context mContext;
	public OnDownloadFinishListener mListener;
	public OnBitmapDownloadFinishListener mBitmapDownloadFinishListener;
	
	public ImageDownloader(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * The single-image task sets the bitmap on the view itself in onPostExecute; no finish
	 * listener is attached to it.
	 */
	public void download(String url, ImageView imageView){
		ImageDownloaderTask task = new ImageDownloaderTask(url, imageView);
		task.downloadImage();
	}
	
	public void downloadBitmaps(ArrayList<String> urls){
		ImageDownloaderTask task = new ImageDownloaderTask(mContext, urls);
		// Forwards only the map and drops the result flag; the field is read at finish time, so a
		// listener set after this call still receives it.
		task.setOnBitmapDownloadFinishListener(new ImageDownloaderTask.OnBitmapDownloadFinishListener() {
			@Override
			public void onBitmapDownloadFinished(boolean result, HashMap<Integer, Bitmap> bitmaps) {
				if(mBitmapDownloadFinishListener != null)
					mBitmapDownloadFinishListener.onBitmapDownloadFinished(bitmaps);
			}
		});
		task.downloadImage();
	}
	
	public void setOnDownloadFinishListener(OnDownloadFinishListener listener){
		mListener = listener;
	}
	
	public void setOnBitmapDownloadFinishListener(OnBitmapDownloadFinishListener listener){
		mBitmapDownloadFinishListener = listener;
	}
	
	/**
	 * Adapters matching the task listener interfaces; the download methods above do not register
	 * this object with their tasks.
	 */
	@Override
	public void onBitmapDownloadFinished(boolean result,
			HashMap<Integer, Bitmap> bitmaps) {
		if(mBitmapDownloadFinishListener != null)
			mBitmapDownloadFinishListener.onBitmapDownloadFinished(bitmaps);
	}

	@Override
	public void onDownloadFinished(boolean result, String url) {
		if(mListener != null)
			mListener.onDownloadFinished(result, url);
	}

	public interface OnBitmapDownloadFinishListener{
		public void onBitmapDownloadFinished(HashMap<Integer, Bitmap> bitmaps);
	}
	
	public interface OnDownloadFinishListener{
		public void onDownloadFinished(boolean result, String url);
	}
}
