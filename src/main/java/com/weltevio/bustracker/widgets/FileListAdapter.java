/*
 * Adapter that draws FileBrowser's entries as one text row each. It reads the browser's fields on
 * every call, so a reload followed by notifyDataSetChanged is enough to refresh it. Folders end in
 * a slash and use the primary dark color, the parent folder gets a fixed label, and files use the
 * file text color.
 */
package com.weltevio.bustracker.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;

import java.io.File;

class FileListAdapter extends BaseAdapter {

	final FileBrowser browser;

	FileListAdapter(FileBrowser browser) {
		this.browser = browser;
	}

	// At least 10 rows are shown; rows past the entries stay blank
	@Override
	public int getCount() {
		return browser.entries.size() >= 10 ? browser.entries.size() : 10;
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the File. FileBrowser reads entries directly on click.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup vg) {
		if (view == null) {
			LayoutInflater li = LayoutInflater.from(browser.getContext());
			view = li.inflate(LayoutResources.listitem_file, null);
		}

		TextView textView = (TextView) view
				.findViewById(IdResources.text_view);

		// Padding rows get empty text so a reused row view shows no stale name.
		if (i <= browser.entries.size() - 1) {
			File f = (File) browser.entries.get(i);

			if (f.isDirectory()) {
				if (browser.currentDir.getParentFile() != null
						&& f.equals(browser.currentDir.getParentFile())) {
					textView.setText(".. 上層目錄 /");
					textView.setTextColor(browser.getResources().getColor(
							ColorResources.app_color_primary_dark));
				} else {
					textView.setText(f.getName() + "/");
					textView.setTextColor(browser.getResources().getColor(
							ColorResources.app_color_primary_dark));
				}
			} else {
				textView.setText(f.getName());
				textView.setTextColor(browser.getResources().getColor(
						ColorResources.text_file));
			}
		} else {
			textView.setText("");
		}

		return view;
	}

}
