/*
 * Callback that FileBrowser invokes with the File a user tapped.
 */
package com.weltevio.bustracker.widgets;

import java.io.File;

public interface OnFileClickListener {
	void onFileClick(File f);
}
