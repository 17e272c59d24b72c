package com.example.interfaceClass;

/**
 * Told by PrefetchData what the frames host lists.
 */
public interface onDataLoad {
	void isInternetNotAvailable();

	void isInternetAvailable(boolean isAvailable);

	void onlistLoaded(String[] paths);
}
