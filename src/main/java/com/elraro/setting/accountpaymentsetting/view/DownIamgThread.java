/*
 * Loads a bitmap on its own thread and hands it to a listener. run fetches the address over
 * HttpURLConnection and decodes the response stream. A null, empty or malformed address, or a
 * decode that yields nothing, ends with the drawable resource given to the constructor instead.
 * The listener is called on this worker thread, not the UI thread, and only if it was set before
 * the result is ready.
 */
package com.elraro.setting.accountpaymentsetting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownIamgThread extends Thread {
	Context mContext = null;
	String url = null;
	HttpURLConnection connection = null;
	Bitmap bitmap = null;
	int defultID = 0;
	OnDownImagListener mListener = null;

	public DownIamgThread(Context pContext, String pstr, int pid) {
		this.mContext = pContext;
		this.url = pstr;
		this.defultID = pid;
	}

	public void setOnDownImagListener(OnDownImagListener plisten) {
		this.mListener = plisten;
	}

	public void run() {
		getDownBitmap();
	}

	private void getDownBitmap() {
		if (url == null || url.equals("")) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					defultID);
		} else {
			Log.v("lj", "urlStr===" + url);
			URL url1 = null;
			try {
				url1 = new URL(url);
			} catch (MalformedURLException e) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						defultID);
				e.printStackTrace();
			}
			Log.v("lj", "url===" + url);
			if (url1 != null) {
				try {
					connection = (HttpURLConnection) url1.openConnection();
				} catch (IOException e) {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), defultID);
					e.printStackTrace();
				}
				// Both limits are 20000 ms, so a stalled server can hold this thread for up to 20
				// seconds per phase.
				connection.setReadTimeout(20000);
				connection.setConnectTimeout(20000);
				try {
					connection.getResponseCode();
				} catch (IOException e) {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), defultID);
					e.printStackTrace();
				}
				InputStream is = null;
				try {
					is = connection.getInputStream();
				} catch (IOException e) {
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), defultID);
					e.printStackTrace();
				}
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Disconnect sits in finally so the connection is released whether or not
					// decoding succeeded.
					connection.disconnect();
				}
			}

		}

		// Catches every path that left no image, including data that BitmapFactory could not
		// decode.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					defultID);
		}
		if (mListener != null) {
			mListener.getDownBitmap(bitmap);
		}

	}

	public interface OnDownImagListener {
		public abstract void getDownBitmap(Bitmap downbit);

	}
}
