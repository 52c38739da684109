/*
 * Shows a vertical bar of letter labels beside the menu. Touching or dragging over a label
 * animates it and its two neighbours and reports a list position to the host activity. The labels
 * are the child TextViews of the inflated layout, and each has a tag that InitialMatchTask matches
 * against the first letter of the item titles passed in the arguments. The bar starts hidden. On
 * each resume the layout is reapplied from AppSettings and the match task runs; when it completes,
 * it fills tagIndex, dims unmatched labels and reveals the bar. Pausing hides the bar again.
 */
package jp.pellelor.start.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.util.AppSettings;

public final class IndexScrollFragment extends Fragment implements View.OnTouchListener {
	
	/**
	 * Maps each label tag to the index of the first title it matches, to Integer.MIN_VALUE when
	 * none matches, or to -1 for negated tags; it stays null until InitialMatchTask finishes.
	 */
	@SuppressWarnings("rawtypes")
    HashMap<String, Integer> tagIndex;
	
	ViewGroup indexBar;
	
	/**
	 * Labels in the child order of indexBar; these positions are the indices used by selectedIndex
	 * and by the animate and clear helpers.
	 */
	List<TextView> indexViews;
	
	/**
	 * Colour for labels that have a matching title, read from settings in applyLayout and applied
	 * by InitialMatchTask.
	 */
	int normalColor;
	
	/**
	 * Colour for labels with no matching title.
	 */
	int dimmedColor;
	
	/**
	 * The attached activity, or null after detach.
	 */
	private OnIndexSelectedListener listener;
	
	/**
	 * Index of the label under the finger, or -1 when none; it lets a move within the same label
	 * skip re-animating.
	 */
	private int selectedIndex = -1;
	
	private boolean animationsEnabled;
	
	/** レイアウトを左か右に切り替えるための変数 */
	private int gravity;
	
	/**
	 * Reused by every hit test instead of allocating a Rect per touch event.
	 */
	Rect hitRect = new Rect();
	
	/** アニメーションの動きを決定する左右動の値 */
	private int offset;
	
	/**
	 * Every child of the bar is cast to TextView, so the layout must hold only TextViews; the bar
	 * stays hidden until the match task shows it.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		final View root = 
		        inflater.inflate(R.layout.flg_index_scroll_bar, container, false);
		
		indexBar = (ViewGroup)root.findViewById(R.id.root);
		indexBar.setOnTouchListener(this);
		
		indexViews = new ArrayList<TextView>();
		
		for (int i = 0, size = indexBar.getChildCount(); i < size; i++) {
		    indexViews.add((TextView)indexBar.getChildAt(i));
		}
		
		hideBar();
		
		return root;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
    @SuppressWarnings("deprecation")
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
	    // Throws ClassCastException if the activity does not implement OnIndexSelectedListener.
	    listener = (OnIndexSelectedListener) activity;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Settings are read again on every resume, so changes to side, colours or animation take
	    // effect.
	    applyLayout();
	    
	    final ArrayList<String> titles =
	            getArguments().getStringArrayList("titles");
	    
	    // With no titles nothing is matched, and the bar stays hidden.
	    if (titles == null || titles.size() == 0) return;
	    
	    // A new task runs on each resume and rebuilds tagIndex off the main thread.
	    final AsyncTask<Void, Void, Void> matchTask = new InitialMatchTask(this, titles);
	    
	    matchTask.execute();
	}
	
	@Override
    public void onPause() {
        super.onPause();
        // Hidden on pause, so after the next resume the bar appears only once matching has run
        // again.
        hideBar();
    }
	
	@Override 
	public void onConfigurationChanged(final Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    applyLayout();
	}

	/**
	 * getView is dereferenced, so this must run only while the fragment's view exists.
	 */
	private void applyLayout() {
	    final AppSettings settings = AppSettings.getInstance();
        
	    // 浮き出るアニメーションによる画面の変化を扱う
        animationsEnabled = settings.menuUseItemAnimation;
        
        gravity = settings.getMenuSide();
        
        normalColor = settings.menuTextColor;
        
        dimmedColor = settings.menuTextColor2;
        
        offset = DensityUtils.dpToPx(App.getInstance(), 8);
        
        // On the right side the slide offset is negated, so labels move away from the edge they
        // sit on: 8dp in pixels becomes its negative.
        if (gravity == Gravity.RIGHT) {
            offset *= -1;
        }
        
        final View root = getView();
        
        // レイアウトを左か右に動的に変化させる
        ((FrameLayout.LayoutParams)root.getLayoutParams()).gravity = gravity;
        
        // メニューのレイアウトと位置を合わせる
        root.setPadding(0, settings.panelPaddingTop, 0, settings.panelPaddingBottom);
	}
	
	/** タッチの座標が指定されたインデックス項目にあるかをチェックする */
	@Override
	@SuppressWarnings("rawtypes")
    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
		case MotionEvent.ACTION_MOVE :
			final int x = (int)event.getX();
			final int y = (int)event.getY();
			// If the finger is still inside the selected label nothing changes; if it has left,
			// that label and its neighbours return to rest before a new search.
			if (selectedIndex != -1) {
				indexViews.get(selectedIndex).getHitRect(hitRect);
				
				if (!hitRect.contains(x, y)) {
					clearNeighbors(selectedIndex);
					selectedIndex = -1;
				}
				
				else {
					break;
				}
			}
			// Finds the label under the touch and animates it together with the labels above and
			// below it.
			for (int i = 0, size = indexViews.size(); i < size; i++) {
				indexViews.get(i).getHitRect(hitRect);
				if (hitRect.contains(x, y)) {
					animateItem(i - 1, i);
					animateItem(i, i);
					animateItem(i + 1, i);
					if (listener != null) {
						try {
							// While tagIndex is still null, or the tag has no entry, unboxing
							// throws NullPointerException, which is caught so no position is
							// reported.
							final int index = tagIndex.get(
							        indexViews.get(i).getTag());
							// The reported position is the title index plus the "position"
							// argument, e.g. a match at 3 with position 10 reports 13; tags with
							// no matching title report nothing.
							if (index != Integer.MIN_VALUE) {
                                final int pos = getArguments().getInt("position");
								listener.onPositionSelected(index + pos);
							}
						}
						catch (NullPointerException ignore) {}
					}
					selectedIndex = i;
					break;
				}
			}
			break;
		// Lifting the finger clears the animations; other actions leave the state unchanged.
		case MotionEvent.ACTION_UP :
			if (selectedIndex != -1) {
				clearNeighbors(selectedIndex);
				selectedIndex = -1;
			}
		}
		// 常にイベントを消費する
		return true;
	}
	
	/**
	 * ビューアニメーションを使用して項目を「浮かび上がった」ように表現する
	 * 
	 * @param position 項目のインデックス
	 * @param centerPoint 中心となる項目のインデックス
	 */
	private void animateItem(final int position, final int centerPoint) {
		// Neighbours above the first or below the last label are ignored, and nothing animates
		// when item animation is disabled.
		if (position < 0 || position >= indexViews.size() || !animationsEnabled) return;
		final boolean isCenterPoint = (position == centerPoint);
		final AnimationSet animSet = new AnimationSet(true);
		
		final TranslateAnimation translateAnim = new TranslateAnimation(
			0,									// start X delta
			isCenterPoint ?
			        offset :					// end X delta for the center item
					offset * 0.85f,				// end X delta for neighbor items
			0,									// start Y delta
			0);									// end Y delta
		
		final float halfSize = 0.5f;
		
		// 中央の項目は3倍に、その他の項目は1.5倍にスケーリングする
		final ScaleAnimation scaleAnim = new ScaleAnimation(
			1.0f,								// start with current horizontal scalling
			isCenterPoint ? 3.0f : 1.5f,		// end with horizontal triple size/1.5
			1.0f, 								// start with current vertical scalling
			isCenterPoint ? 3.0f : 1.5f, 		// end with vertical triple size/1.5
			Animation.RELATIVE_TO_SELF,			// x scale relative to an element
			halfSize,							// scale origin at the their center
			Animation.RELATIVE_TO_SELF,			// y scale relative to an element
			halfSize);							// scale origin at the their center

		animSet.addAnimation(translateAnim);
		animSet.addAnimation(scaleAnim);

		// 不透明度を0.5から、中央の項目は1.0へ、その他の項目は0.8へ変化させる
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animSet.addAnimation(new AlphaAnimation(0.5f, isCenterPoint ? 1.0f : 0.8f));
        }
		
		// 中央の項目のアニメーションでは所要時間を80に短くする
		final int duration = isCenterPoint ? 80 : 100;
		animSet.setDuration(duration);
		// Fill-after keeps the raised look once the animation ends, until clearItemAnimation calls
		// clearAnimation.
		animSet.setFillAfter(true);
		animSet.setInterpolator(new DecelerateInterpolator());
		
        // 隣接の項目のみを左右に傾け、フォーカスが中心だけでないことも表現する
		if (!isCenterPoint) {
			// The neighbour below the centre tilts -5 degrees and the one above tilts +5.
			final RotateAnimation rotateAnim = new RotateAnimation(
				0, 								// start angle in degrees
			    position > centerPoint ? -5 : 5,// end angle in degrees
				Animation.RELATIVE_TO_SELF,		// pivot X as a percentage of the width
				halfSize,						// pivot point is at the their center
				Animation.RELATIVE_TO_SELF, 	// pivot Y as a percentage of the height
				halfSize);						// pivot point is at the their center
			animSet.addAnimation(rotateAnim);
		}
	
		final TextView label = indexViews.get(position);
		label.startAnimation(animSet);
	}
	
	private void hideBar() {
	    if (indexBar != null) {
            indexBar.setVisibility(View.INVISIBLE);
	    }
	}
	
	private void clearItemAnimation(final int index) {
		if (index < 0 || index >= indexViews.size()) return;
		indexViews.get(index).clearAnimation();
	}
	
	/**
	 * Undoes the three animations started around a centre label; clearItemAnimation skips indices
	 * that are out of range.
	 */
	private void clearNeighbors(final int index) {
		clearItemAnimation(index - 1);
		clearItemAnimation(index);
		clearItemAnimation(index + 1);
	}

	/**
	 * Packs the titles of the group's child items, in order, together with the group's list
	 * position into the arguments that onResume and onTouch read, so title indices are relative to
	 * that position.
	 */
	public static IndexScrollFragment newInstance(final GroupItem groupItem,
	        final int position) {
	    final ArrayList<String> titles = new ArrayList<String>();
	    
	    for (final Item item: groupItem.getChilds()) {
	        titles.add(item.getTitle());
	    }
	    
	    final IndexScrollFragment f = new IndexScrollFragment();
	    
	    final Bundle args = new Bundle();
	    args.putStringArrayList("titles", titles);
	    args.putInt("position", position);
	    
	    f.setArguments(args);
	    return f;
	}
	
}
