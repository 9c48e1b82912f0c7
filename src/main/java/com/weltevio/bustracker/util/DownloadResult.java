package com.weltevio.bustracker.util;

/**
 * Holds the Date and Last-Modified times a download reports; both start at 0.
 */
public class DownloadResult {
	public long date = 0L;
	public long lastModified = 0L;
}
