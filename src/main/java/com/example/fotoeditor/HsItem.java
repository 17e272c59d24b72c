package com.example.fotoeditor;

/**
 * One frame of the frame strip: its path (assets://, file:// or the frames host's thumb URL) and
 * whether it is on the device.
 */
public class HsItem {
	public String path;
	public boolean isAvailable;

	public HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
