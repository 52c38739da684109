/*
 * Builds a group's child list from the browser bookmark provider. loadEntryForAsync queries rows
 * flagged as bookmarks, sorted by visit count and capped by a setting, and wraps each title and
 * URL in a UrlItem, decoding the favicon when one is stored. If the query fails, the method
 * returns the items collected up to that point, which may be an empty list.
 */
package jp.pellelor.start.adapter.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.Browser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Url;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CursorUtils;

public final class FavoriteBookmarksItem extends BundleGroupItem {

	public FavoriteBookmarksItem() {
		this(App.getInstance().getString(R.string.item_bookmark));
	}

	public FavoriteBookmarksItem(String title) {
		super(title);
	}

	public final List loadEntryForAsync() {
		List items = new ArrayList();
		String[] projection = new String[] { "title", "url", "favicon" };
		ContentResolver resolver = App.getInstance().getContentResolver();

		try {
			// The selection becomes "bookmark = 1" and the sort order "visits DESC LIMIT n". With
			// favoriteBookmarksCount at 5, only the five most visited bookmarks come back, because
			// the limit travels inside the sort clause.
			Cursor cursor = resolver.query(Browser.BOOKMARKS_URI,
					projection, String.format("%s = %d", "bookmark",
							1), null, String.format(
							"%s DESC LIMIT %d", "visits",
							AppSettings.getInstance().favoriteBookmarksCount));

			UrlItem item;
			byte[] favicon;
			try {
				while (cursor.moveToNext()) {
					Url bookmark = new Url();
					bookmark.setTitle(cursor.getString(0));
					bookmark.setUrl(cursor.getString(1));
					item = new UrlItem(bookmark);
					if ((favicon = cursor.getBlob(2)) != null
							&& favicon.length > 0) {
						try {
							ByteArrayInputStream iconStream = new ByteArrayInputStream(
									favicon);
							// If a favicon fails to decode, the exception is swallowed and the
							// item is still added, just without an icon set here.
							item.setIcon(Drawable.createFromStream(iconStream,
									"favicon"));
							iconStream.close();
						} catch (Exception e) {
						}
					}
					items.add(item);
				}
			} finally {
				CursorUtils.close(cursor);
			}
		} catch (Exception e) {
		}
		return items;
	}

}
