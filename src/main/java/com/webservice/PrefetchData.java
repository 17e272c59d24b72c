/*
 * Reads HOST + type + "/list.txt" on a background thread, keeping each non-blank line trimmed. It
 * hands the names to the context, which must be an onDataLoad, on the UI thread.
 */
package com.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.example.interfaceClass.onDataLoad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import photo.slideshow.utils.Utils;

/**
 * Fetches the names of the frames host's folders of one type (its list.txt, one name a line) and
 * hands them to the context, an onDataLoad, on the UI thread.
 */
public class PrefetchData extends AsyncTask<Void, Void, String[]> {
	public static final String HOST = "http://www.frames-host.example/psm/";

	private final Context context;
	private final String type;
	/**
	 * Set in doInBackground and read in onPostExecute, so the UI side can tell no connection apart
	 * from a failed fetch.
	 */
	private boolean online;

	public PrefetchData(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	@Override
	protected String[] doInBackground(Void... params) {
		online = Utils.isInternetConnected(context);
		if (!online)
			return null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new URL(HOST + type + "/list.txt")
					.openStream()));
			ArrayList<String> names = new ArrayList<String>();
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (line.trim().length() > 0)
					names.add(line.trim());
			}
			br.close();
			return names.toArray(new String[names.size()]);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String[] names) {
		onDataLoad listener = (onDataLoad) context;
		// Offline calls isInternetNotAvailable; online with a failed read (null) calls nothing;
		// otherwise onlistLoaded runs, with an empty array if the list had no non-blank lines.
		if (!online)
			listener.isInternetNotAvailable();
		else if (names != null)
			listener.onlistLoaded(names);
	}
}
