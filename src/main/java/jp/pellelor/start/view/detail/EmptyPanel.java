/*
 * Fallback panel with no content. Every getter returns null, so bind hides the title and
 * description, adds no rows or actions, and setIcon(null) shows the loading spinner instead of an
 * icon. Panel.create returns it for a null item, an unknown type, or a subclass constructor that
 * threw a checked exception.
 */
package jp.pellelor.start.view.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import java.util.List;

public final class EmptyPanel extends Panel {

	public EmptyPanel( Activity act ) {
		super( act );
		bind();
	}

	@Override
	protected final List getActionGroups() {
		return null;
	}

	@Override
	protected final String getDescription() {
		return null;
	}

	@Override
	protected final Drawable getIcon() {
		return null;
	}

	@Override
	protected final List getMetas() {
		return null;
	}

	@Override
	protected final String getTitle() {
		return null;
	}

}
