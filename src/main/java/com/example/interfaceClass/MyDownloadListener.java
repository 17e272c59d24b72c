package com.example.interfaceClass;

/**
 * Told by DownloadData how a frame download goes.
 */
public interface MyDownloadListener {
	void onDownloadStarted(String srcLink);

	void onDownloadCompleted(String destPath);

	void onDownloadInterrupted();
}
