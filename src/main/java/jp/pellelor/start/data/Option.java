package jp.pellelor.start.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.pellelor.start.util.IconDrawables;

public class Option implements Serializable {
	public List<String> icons;	// PNG data URIs

	public List<String> getIcons(){
		return icons;
	}

	/**
	 * Returns null for a null or empty list. Otherwise there is one decoded entry per string, in
	 * the same order.
	 */
	public List<Drawable> getIconsWithDecode() {
		if (icons == null || icons.isEmpty()) return null;
		List<Drawable> drawables = new ArrayList<Drawable>();
		for (String base64 : icons) {
			Drawable d = IconDrawables.decodeDataUri(base64);
			drawables.add(d);
		}
		if (drawables.isEmpty()) return null;
		return drawables;
	}

	public void setIcons(List<String> icons){
		this.icons = icons;
	}

	/**
	 * Positions are kept: [null, icon] becomes [null, "data:image/png;base64,..."]; an icon that is
	 * not a bitmap is stored as null. If the list is null, empty or all null, icons becomes null.
	 */
	public void setIconsWithEncode(List<Drawable> iconDrawables) {
		if (iconDrawables != null && !iconDrawables.isEmpty()) {
			for (Drawable d : iconDrawables) {
				if (d != null) {
					// at least one non-null icon: encode every entry
					this.icons = new ArrayList<String>();
					for (Drawable d2 : iconDrawables) {
						String dataurl;
						try {
							BitmapDrawable bitmapDrawable = d2 instanceof BitmapDrawable ? (BitmapDrawable)d2 : null;
							if (bitmapDrawable == null) {
								dataurl = null;
							} else {
								Bitmap bitmap = bitmapDrawable.getBitmap();
								if (bitmap == null) {
									dataurl = null;
								} else {
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									// PNG is lossless, so the quality value 100 has no effect.
									// Base64.DEFAULT wraps lines, so the stored string contains
									// newlines.
									bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
									baos.flush();
									baos.close();
									dataurl = "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
								}
							}
						} catch (IOException e) {
							// A failed encode stores null for that entry and keeps encoding the
							// rest.
							dataurl = null;
						}
						icons.add(dataurl);
					}
					return;
				}
			}
		}
		// ALL NULL
		this.icons = null;
	}
}
