/*
 * An expandable group row whose click toggles between expanded and collapsed, optionally rotating
 * its indicator icon first. The toggle runs through clickAction into expand or collapse. These
 * fire and then clear the one-shot hooks registered by oneShot, oneShotExpand and oneShotCollapse,
 * so each registration fires at most once. Until a real icon is loaded, getIcon shows a collapsed,
 * expanded or loading indicator from defaultIcons, and getView colors the title according to the
 * expanded state.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.ViewAnimationListener;

public class GroupItem extends Item {

	public interface ExpandListener {
		public void onExpanded(GroupItem item);
	}

	public interface CollapseListener {
		public void onCollapsed(GroupItem item);
	}

	public interface Callback {
		public void loadComplated();
	}

	/**
	 * Indexed by state: 0 is collapsed, 1 is expanded, 2 is loading, matching the index getIcon
	 * picks.
	 */
	protected static final int[] defaultIcons = { R.drawable.ic_ui_collapsed,
			R.drawable.ic_ui_expanded, R.drawable.ic_ui_loading, };

	protected Callback mCallback;

	private ExpandListener expandListener;

	private CollapseListener collapseListener;

	/**
	 * Volatile, so a write on one thread is visible to reads on another; getIcon reads loading on
	 * every call.
	 */
	protected volatile boolean loaded = false;

	protected volatile boolean loading = false;

	public GroupItem() {
		this(App.getResString(R.string.item_group));
	}

	public GroupItem(String title) {
		super(title);
	}

	public void click(Activity activity, final BaseAdapter adapter) {
		AppSettings settings = AppSettings.getInstance();
		// Animation runs only when the row's view exists, is shown, and item animation is enabled.
		// Otherwise the toggle and the list refresh happen immediately.
		if (view != null && view.isShown() && settings.menuUseItemAnimation) {
			final View icon = ((ViewHolder) view.getTag()).icon;
			Animation animation;
			// With this setting on, the icon spins 800 degrees with its speed scaled by 4 instead
			// of turning 180 degrees with a factor of 1. The current expanded state is passed to
			// the animation in both cases.
			if (settings.isUselessTripleAxelEnabled()) {
				animation = AnimationFactory
						.createRotateAnimation(800f, icon.getWidth(), icon
								.getHeight(), isExpanded,
								settings.scaleItemAnimationSpeed(4f));
			} else {
				animation = AnimationFactory
						.createRotateAnimation(180f, icon.getWidth(), icon
								.getHeight(), isExpanded,
								settings.scaleItemAnimationSpeed(1f));
			}
			animation.setFillAfter(true);
			animation.setAnimationListener(new ViewAnimationListener(icon) {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					animating = false;
					adapter.notifyDataSetChanged();
				}

				// The toggle runs when the animation starts, so expand or collapse proceeds while
				// the icon rotates; the list refresh waits until the animation ends.
				public void onAnimationStart(Animation animation) {
					super.onAnimationStart(animation);
					animating = true;
					clickAction(adapter);
				}
			});
			icon.startAnimation(animation);
		} else {
			clickAction(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	protected void clickAction(BaseAdapter adapter) {
		if (isExpanded) {
			collapse(adapter);
		} else {
			expand(adapter);
		}
	}

	public void collapse(BaseAdapter adapter) {
		super.collapse(adapter);
		// The listener is cleared after firing, so the next collapse does not call it again.
		if (collapseListener != null) {
			collapseListener.onCollapsed(this);
			collapseListener = null;
		}
	}

	public void expand(BaseAdapter adapter) {
		super.expand(adapter);
		// The callback fires on the next expand and is then cleared; the expand listener follows
		// the same one-shot rule.
		if (mCallback != null) {
			mCallback.loadComplated();
			mCallback = null;
		}
		if (expandListener != null) {
			expandListener.onExpanded(this);
			expandListener = null;
		}
	}

	protected Drawable getDefaultIcon(int index) {
		// Clamps the index so any larger state maps to the last icon; for example, 5 becomes 2.
		index = Math.min(index, defaultIcons.length - 1);
		return App.loadDrawable(defaultIcons[index]);
	}

	public Drawable getIcon() {
		// Loading takes precedence over the expanded state, so a loading group shows index 2 even
		// while expanded.
		return iconLoaded ? icon : getDefaultIcon(loading ? 2 : isExpanded ? 1
				: 0);
	}

	public View getView(View convertView, int editMode, boolean selected) {
		convertView = super.getView(convertView, editMode, selected);

		int textColor;
		// Only edit mode 0 uses the group label colors from settings. Without label colors, a
		// collapsed title is drawn with alpha 125.
		if (editMode == 0) {
			AppSettings settings = AppSettings.getInstance();
			boolean expanded = isExpanded;
			textColor = settings.groupUseLabelColor ? (expanded ? settings.groupLabelColor
					: settings.groupLabelColor2)
					: expanded ? settings.menuTextColor : ColorAlpha
							.withAlpha(settings.menuTextColor, 125);
		} else {
			// Other edit modes ignore the color settings and use the resource default color,
			// dimmed to alpha 125 when collapsed.
			textColor = App.getResColor(R.color.def_menu_text_color);
			boolean expanded = isExpanded;
			if (!expanded) {
				textColor = ColorAlpha.withAlpha(textColor, 125);
			}
		}
		((ViewHolder) convertView.getTag()).title.setTextColor(textColor);
		return convertView;
	}

	/**
	 * A long press on a group clicks its parent instead, after the blink animation when animation
	 * applies, so it toggles the enclosing group.
	 */
	public void longClick(final Activity activity, final BaseAdapter adapter) {
		if (view != null && view.isShown()
				&& AppSettings.getInstance().menuUseItemAnimation) {
			Animation anim = AnimationFactory.createBlinkAnimation(
					AppSettings.getInstance().scaleAnimationSpeed(0.5f), 10);
			anim.setAnimationListener(new ViewAnimationListener(view) {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					animating = false;
					parent.click(activity, adapter);
					adapter.notifyDataSetChanged();
				}

				public void onAnimationStart(Animation animation) {
					super.onAnimationStart(animation);
					animating = true;
				}
			});
			view.startAnimation(anim);
		} else {
			parent.click(activity, adapter);
		}
	}

	/**
	 * Replaces any earlier callback; the new one fires on the next expand.
	 */
	public void oneShot(Callback callback) {
		this.mCallback = callback;
	}

	public void oneShotCollapse(CollapseListener listener) {
		this.collapseListener = listener;
	}

	public void oneShotExpand(ExpandListener listener) {
		this.expandListener = listener;
	}
}
