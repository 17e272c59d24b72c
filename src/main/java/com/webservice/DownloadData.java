/*
 * Downloads a frame folder's frame.png and dimen.txt into the app's files/VideoFrame folder on a
 * background thread. It reports start, success or failure to the context, which must implement
 * MyDownloadListener. onPreExecute and onPostExecute run on the UI thread around doInBackground,
 * and a failed fetch deletes the partly filled folder.
 */
package com.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.example.interfaceClass.MyDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one frame folder of the frames host (frame.png and dimen.txt) into
 * files/VideoFrame/&lt;name&gt;/ and tells the context, a MyDownloadListener, how it went.
 */
public class DownloadData extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final String folderUrl;
	private final File dest;

	public DownloadData(Context context, String folderUrl) {
		this.context = context;
		this.folderUrl = folderUrl;
		// The folder is named after the URL's last segment, so a URL ending in /green gives
		// VideoFrame/green.
		dest = new File(context.getFilesDir(), "VideoFrame/" + folderUrl.substring(folderUrl.lastIndexOf('/') + 1));
	}

	@Override
	protected void onPreExecute() {
		((MyDownloadListener) context).onDownloadStarted(folderUrl);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		dest.mkdirs();
		try {
			fetch("frame.png");
			fetch("dimen.txt");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A half-downloaded folder would show as a local frame: remove it.
			for (File f : dest.listFiles())
				f.delete();
			dest.delete();
			return false;
		}
	}

	private void fetch(String name) throws IOException {
		InputStream in = new URL(folderUrl + "/" + name).openStream();
		OutputStream out = new FileOutputStream(new File(dest, name));
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer))
			out.write(buffer, 0, n);
		out.close();
		in.close();
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// The cast throws ClassCastException unless the context implements MyDownloadListener.
		MyDownloadListener listener = (MyDownloadListener) context;
		if (done)
			listener.onDownloadCompleted(dest.getAbsolutePath());
		else
			listener.onDownloadInterrupted();
	}
}
