/*
 * A folder browser view that lists the current directory's subfolders and files in a ListView.
 * Tapping a folder navigates into it, and tapping a file goes to a listener. FileListAdapter draws
 * the entries, FileNameFilter narrows names by nameFilter, and ScrollToTopTask resets the scroll
 * after each listing. All three read this view's package fields directly. The start folder comes
 * from a saved preference, and each folder entered by a tap is saved back. Until reload runs, the
 * list shows only the adapter's blank padding rows.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.util.AppUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowser extends FrameLayout implements
		AdapterView.OnItemClickListener {

	public FileBrowser(Context context) {
		super(context);
		init(context);
	}

	private TextView pathText;

	/**
	 * The parent folder if there is one, then the filtered children, sorted by path. It is
	 * replaced on each reload.
	 */
	List entries;
	ListView listView;
	private FileListAdapter adapter;

	File currentDir;

	private OnFileClickListener fileClickListener;

	private boolean showAllFiles;
	/**
	 * Substring that file names must contain. reload sets it before FileNameFilter reads it.
	 */
	String nameFilter;

	private String title;

	public void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(LayoutResources.view_folder, null);
		this.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		pathText = (TextView) content.findViewById(IdResources.text_view);
		listView = (ListView) content.findViewById(IdResources.list_view);
		listView.setOnItemClickListener(this);

		entries = new ArrayList();
		adapter = new FileListAdapter(this);
		listView.setAdapter(adapter);
		showAllFiles = true;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The saved folder is read from folder_listview_path, with the external storage root as
		// the default. reload checks it, not this method.
		String path = prefs.getString("folder_listview_path", Environment
				.getExternalStorageDirectory().getAbsolutePath());

		currentDir = new File(path);
	}

	public File getCurrentPath() {
		return currentDir;
	}

	public void setOnFileClickListener(OnFileClickListener listener) {
		fileClickListener = listener;
	}

	public File resolveChild(String name) {
		return new File(currentDir, name);
	}

	public void reload(boolean showFiles, final String name, String title) {
		showAllFiles = showFiles;
		nameFilter = name;
		this.title = title;
		
		// A saved path to a file falls back to its folder, and a path that no longer exists falls
		// back to the root. For example, a saved /sdcard/a.txt becomes /sdcard.
		if (!currentDir.isDirectory())
			currentDir = currentDir.getParentFile();

		if (!currentDir.exists())
			currentDir = new File("/");

		pathText.setText(currentDir.getAbsolutePath() + "/" + title);

		FilenameFilter filter = new FileNameFilter(this);

		entries = new ArrayList();

		// list returns null on an I/O error or when the path is not a folder; that case is handled
		// below as an empty listing.
		String[] filenames = currentDir.list(filter);

		// This entry is the one the adapter labels as the way up. The root has no parent and so
		// gets none.
		if (currentDir.getParentFile() != null) {
			entries.add(currentDir.getParentFile());
		}

		if (filenames != null) {
			for (String filename : filenames) {
				final File item = new File(currentDir, filename);
				// With showFiles false only directories are kept, so the name filter has no
				// effect.
				if (showAllFiles || item.isDirectory())
					entries.add(item);
			}
		}

		// Files compare by path, so the parent sorts first because its path is a prefix of every
		// child's: /sdcard comes before /sdcard/Music.
		Collections.sort(entries);

		try {
			adapter.notifyDataSetChanged();
			// The scroll reset is posted, not run directly, so it happens after the list has taken
			// the new data.
			post(new ScrollToTopTask(this));
		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		// Positions at or past entries.size() are the adapter's blank padding rows, so clicks
		// there do nothing.
		if (position < entries.size()) {
			final File item = (File) entries.get(position);
			if (item.isDirectory()) {
				currentDir = item;
				reload(showAllFiles,nameFilter, title);

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this.getContext());

				// Remembers the folder so the next FileBrowser starts there. commit writes
				// synchronously.
				prefs.edit()
						.putString("folder_listview_path",
								item.getAbsolutePath()).commit();
			} else {
				if (fileClickListener != null) {
					fileClickListener.onFileClick(item);
				}
			}
		}
	}
}
