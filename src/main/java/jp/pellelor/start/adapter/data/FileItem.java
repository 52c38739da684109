package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import jp.pellelor.common.util.FileUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.File;
import jp.pellelor.start.data.FileGen;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.IntentFactory;

import net.vvakame.util.jsonpullparser.JsonFormatException;

public final class FileItem extends ExecItem {

	public static final int TYPE_FILE_PATH = 1;

	public static final int TYPE_FILE_SIZE = 2;

	public static final int TYPE_FILE_MODIFIED_AT = 3;

	public static final int TYPE_FILE_MIME = 4;

	/**
	 * Flags for DateUtils.formatDateTime, so a modified-at description shows date, time and year
	 * together.
	 */
	public static final int DATE_FORMAT = DateUtils.FORMAT_SHOW_DATE
			| DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR;

	public static final Map<String, Integer> MIME_ICONS;
	static {
		MIME_ICONS = new HashMap<String, Integer>();
		MIME_ICONS.put("application/x-shellscript", R.drawable.ic_script);
		MIME_ICONS.put("application/pdf", R.drawable.ic_pdf);
		MIME_ICONS.put("application/vnd.android.package-archive",
				R.drawable.ic_apk);

		MIME_ICONS.put("application/zip", R.drawable.ic_archive);
		MIME_ICONS.put("application/gzip", R.drawable.ic_archive);
		MIME_ICONS.put("application/x-lzh", R.drawable.ic_archive);
		MIME_ICONS.put("application/rar", R.drawable.ic_archive);
		MIME_ICONS.put("application/x-7z-compressed", R.drawable.ic_archive);

		MIME_ICONS.put("application/ogg", R.drawable.ic_audio);

		MIME_ICONS.put("image/*", R.drawable.ic_image);
		MIME_ICONS.put("audio/*", R.drawable.ic_audio);
		MIME_ICONS.put("video/*", R.drawable.ic_video);
		MIME_ICONS.put("text/*", R.drawable.ic_text);
		MIME_ICONS.put("*", R.drawable.ic_thumb);
	}

	/**
	 * Recomputed from the path in both the File constructor and setData, so it follows the current
	 * data; the no-argument constructor leaves it null until setData runs.
	 */
	private String mime;

	public FileItem() {
		super();
	}

	public FileItem(String path) throws IOException, JsonFormatException {
		this(FileGen.get(path));
	}

	public FileItem(File data) {
		super(data);
		mime = FileUtils.getMimeType(data.getPath());
	}

	private static boolean launch(String action, File data, String mime) {
		boolean result = false;
		while (true) {
			java.io.File file = new java.io.File(data.getPath());
			// Existence is checked on every pass. A missing file shows a toast and returns false
			// without starting anything.
			if (file.exists()) {
				try {
					Intent intent = IntentFactory.createFileIntent(action,
							file, mime);
					App.getInstance().startActivity(intent);
					result = true;
					break;
				} catch (ActivityNotFoundException e) {
					if ("*/*".equals(mime)) {
						break;
					} else {
						// retry once with the generic MIME type
						mime = "*/*";
					}
				}
			} else {
				App.showShortToastRes(R.string.msg_launch_file_not_found);
				break;
			}
		}
		return result;
	}

	public static Drawable findIcon(String mime) {
		Drawable icon;
		String msub;
		if (MIME_ICONS.containsKey ( mime ) ) {
			icon = App.loadDrawable(MIME_ICONS.get(mime));
		} else {
			msub = mime.split("/", 0)[0] + "/*";
			if (MIME_ICONS.containsKey(msub)) {
				icon = App.loadDrawable(MIME_ICONS.get(msub));
			} else {
				icon = App.loadDrawable(MIME_ICONS.get("*"));
			}
		}
		return icon;
	}

	public static boolean open(File data, String mime) {
		return launch(Intent.ACTION_VIEW, data, mime);
	}

	public final boolean execute() {
		// いちおう、扱えるかどうか確認
		boolean result;
		// A missing file triggers the toast here, before open is ever reached.
		java.io.File file = new java.io.File(((File) data).getPath());
		if (!file.exists()) {
			App.showShortToastRes(R.string.msg_launch_file_not_found);
			result = false;
		} else {
			result = FileItem.open((File) data, mime);
		}
		return result;
	}

	public final void flick(Activity activity, BaseAdapter adapter) {
		doAction(AppSettings.getInstance().fileFlickAction, activity, adapter);
		// The adapter is refreshed after every flick, whichever action ran.
		adapter.notifyDataSetChanged();
	}

	public final String getMime() {
		return mime;
	}

	public final boolean isDraggable() {
		// Dragging is allowed only when a flick action is configured.
		return AppSettings.getInstance().fileFlickAction != ACTION_NONE;
	}

	protected final void loadDescription() {
		File data = (File) this.data;
		java.io.File file = new java.io.File(data.getPath());
		String description;
		// The settings choose the description kind. Path, size and modified time fall back to an
		// empty string if the file no longer exists, and an unrecognized setting value yields
		// null.
		switch (AppSettings.getInstance().fileDescriptionType) {
		case TYPE_FILE_PATH:
			description = file.exists() ? file.getPath() : "";
			break;
		case TYPE_FILE_SIZE:
			description = file.exists() ? FileUtils.formatSize(file.length())
					: "";
			break;
		case TYPE_FILE_MODIFIED_AT:
			description = file.exists() ? DateUtils.formatDateTime(App.getInstance(),
					file.lastModified(), DATE_FORMAT) : "";
			break;
		case TYPE_FILE_MIME:
			description = "*/*".equals(mime) ? "" : mime;
			break;
		default:
			description = null;
		}
		setDescription(description);
	}

	protected final void loadIcon() {
		setIcon(findIcon(mime));
	}

	protected final void loadTitle() {
		setTitle(((File) data).title);
	}

	public final void longClick(Activity activity, BaseAdapter adapter) {
		doAction(AppSettings.getInstance().fileLongClickAction, activity, adapter);
	}

	protected final boolean open(java.io.File file, String action, String mime) {
		boolean result;

		try {
			Intent intent = IntentFactory.createFileIntent(action, file, mime);
			App.getInstance().startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			if (!"*/*".equals(mime)) {
				result = launch(action, (File) data, "*/*");
			} else {
				result = false;
			}
		}

		return result;
	}

	public final void setData(Object obj) {
		// The untyped overload casts and delegates, so the MIME type is recomputed; a non-File
		// argument throws ClassCastException.
		setData((File) obj);
	}

	public final void setData(File data) {
		super.setData(data);
		mime = FileUtils.getMimeType(data.getPath());
	}

	public String toString() {
		StringWriter str = new StringWriter();
		try {
			// An IOException during encoding is swallowed, leaving whatever was written so far.
			FileGen.encode(str, (File) data);
		} catch (IOException ex) {
		}
		return str.toString();
	}
}
