/*
 * Shows the launcher's side menu: a drag-sortable list inside a frame whose side, width, colour
 * and padding come from AppSettings. The list can flip between a main and a sub MenuAdapter.
 * onResume hides the frame and starts the main adapter load, and activateSubAdapterIfNeeded then
 * either loads the sub adapter or goes straight to reloadApps, which sets the all-apps exclusions,
 * arms the flea timer and asks the activity to refresh. Clicks, long presses and removals are
 * forwarded to the host activity's MenuEventHandler, and drops, removals, clicks, long clicks and
 * adapter swaps restart the flea timer. showApps, animateAppsIn, swapAdapter and animateWidth run
 * slide, flip or resize animations, or apply the change at once when animation is off; onPause
 * cancels the timer and drops both adapters.
 */
package jp.pellelor.start.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.effect.animation.rotate.flip.Rotate3dAnimation;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.handler.GroupExpander;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.AllAppsItem;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.NonDraggableSortController;
import jp.pellelor.start.util.ResizeWidthAnimation;
import jp.pellelor.start.util.ViewAnimationListener;

/**
 * The fragment is its own listener for the list's clicks, long clicks, drag drops and drag
 * removals, so every list event passes through the flea restart and the MenuEventHandler
 * forwarding below.
 */
public class MenuFragment 
 extends	Fragment 
 implements	OnItemClickListener, OnItemLongClickListener, 
 			DragSortListView.DropListener, DragSortListView.RemoveListener {

	LinearLayout		appsFrame;
	DragSortListView	appList;
	/**
	 * These are the two menus the list flips between. Whichever one appList holds decides the
	 * direction of a swap, and both are nulled in onPause.
	 */
	MenuAdapter			mainAdapter;
	MenuAdapter			subAdapter;

	/**
	 * Set in onAttach from the host activity; each use below checks it for null first.
	 */
	MenuEventHandler	eventHandler;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so fleaRunnable runs
	 * on that thread.
	 */
	final Handler 		handler			= new Handler();
	/**
	 * Reset to 5000 each time the flea timer is scheduled; fleaRunnable is the task posted on
	 * handler.
	 */
	int					fleaDelay 		= 5000;
	final Runnable 		fleaRunnable 	= new AutoFleaRunnable(this);

	/**
	 * メインのアダプター読み込み後、サブメニューが有効ならサブのアダプターを読み込み、無効ならアプリを再読み込みする
	 */
	static void activateSubAdapterIfNeeded(MenuFragment fragment) {
		// With multi-menu off there is no sub adapter to load, so the exclusions and refresh run
		// at once.
		if (!AppSettings.getInstance().enableMultiMenu) {
			fragment.reloadApps();
		} else {
			new Menu2LoadTask(fragment).setTag("subAdapterTask").executeCompat();
		}
	}
	
	final void reloadApps() {
		// 「全アプリ」アイテムのアプリリストをセット
		// 全アプリアイテムの設定を更新
		if (AppSettings.getInstance().allAppsExcludesAdded) {
			// Every all-apps item in either adapter gets the same exclusion set, built from both
			// adapters and skipping a null one. For example, if main maps com.a and sub maps
			// com.b, each all-apps item excludes {com.a, com.b}.
			List<AllAppsItem> allAppsItems = new ArrayList<AllAppsItem>();
			if (mainAdapter != null) {
				allAppsItems.addAll(mainAdapter.getAllAppItems());
			}
			if (subAdapter != null) {
				allAppsItems.addAll(subAdapter.getAllAppItems());
			}
			// If neither adapter has an all-apps item, there is nothing to leave apps out of.
			if (!allAppsItems.isEmpty()) {
				// 全アプリアイテムは他のアイテムで登録されたアプリを除いて表示する指定の場合には、その除外リストを作る
				Set<String> excludePackages = new HashSet<String>();
				if (mainAdapter != null) {
					excludePackages.addAll(mainAdapter.getPackageMap().keySet());
				}
				if (subAdapter != null) {
					excludePackages.addAll(subAdapter.getPackageMap().keySet());
				}
				for (AllAppsItem i : allAppsItems) {
					i.setExcludeApps(excludePackages);
				}
			}
		}
		// The timer is scheduled on every reload whether or not exclusions were built;
		// scheduleFlea checks the setting itself.
		scheduleFlea();
		if (eventHandler != null) {
			eventHandler.refreshList();
		}
		// アプリ再読み込みは動作が重い可能性もあるので、ここでＧＣを呼び出してみる
		System.gc();
	}

	private void applyLayoutParams() {
		final AppSettings prefs = AppSettings.getInstance();
		// These params are changed in place and not passed back through setLayoutParams here,
		// unlike setAppsWidth.
		FrameLayout.LayoutParams lp 
			= (FrameLayout.LayoutParams) appsFrame.getLayoutParams();
		lp.gravity = prefs.getMenuDirection();
		lp.width = prefs.getMenuWidth();
		// Opacity is a percentage turned into an alpha value: 50 gives (int)(50 * 0.01 * 255) =
		// 127, and 100 gives 255.
		appsFrame.setBackgroundColor(
				ColorAlpha.withAlpha(
						prefs.menuThemeColor, (int)(prefs.menuOpacity * 0.01 * 255)));
		appsFrame.setPadding(0, prefs.menuPaddingTop, 0, prefs.menuPaddingBottom);
	}

	private void scheduleFlea() {
		if (AppSettings.getInstance().isUselessFleaStyleEnabled()) {
			// fleaDelay is reset to 5000 on every schedule, and the first run is posted 7000 ms
			// out.
			fleaDelay = 5000;
			handler.postDelayed(fleaRunnable, 7000L);
		}
	}

	/**
	 * Removing before posting keeps a single pending fleaRunnable. All three flea helpers do
	 * nothing unless the flea style setting is on.
	 */
	private void restartFlea() {
		if (AppSettings.getInstance().isUselessFleaStyleEnabled()) {
			cancelFlea();
			scheduleFlea();
		}
	}

	private void cancelFlea() {
		if (AppSettings.getInstance().isUselessFleaStyleEnabled()) {
			handler.removeCallbacks(fleaRunnable);
		}
	}

	/**
	 * Keeps the gravity from settings and replaces only the width, then sets the params again so
	 * the frame is laid out anew.
	 */
	void setAppsWidth(int width) {
		final AppSettings prefs = AppSettings.getInstance();
		FrameLayout.LayoutParams lp 
			= (FrameLayout.LayoutParams) appsFrame.getLayoutParams();
		lp.gravity = prefs.getMenuDirection();
		lp.width = width;
		appsFrame.setLayoutParams(lp);
	}
	
	/**
	 * 項目一覧を横方向にスライドさせて隠すアニメーションをかける
	 */
	public final void animateAppsIn() {
		final AppSettings prefs = AppSettings.getInstance();
		// 常時表示の場合にはタイマーをキャンセルする
		cancelFlea();
		if (appList.getChildCount() <= 0 || ! prefs.menuUseItemAnimation) {
			// 既存の子要素がない場合やアニメーションOFFの場合は、ここで非表示完了を通知（アニメーション完了通知が来ないため）
			if (eventHandler != null) {
				eventHandler.onAppsHidden();
			}
			return;
		}
		// Each row slides one of its own widths toward the menu's side: leftward for Gravity.LEFT,
		// rightward for any other direction. fillAfter keeps the rows off-screen once the
		// animation ends.
		int d = prefs.getMenuDirection();
		int reqDuration = prefs.scaleAnimationSpeed(0.5f);
		Animation slideAnime
			= new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, Gravity.LEFT == d ? -1 : 1, 
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		slideAnime.setDuration(reqDuration);
		slideAnime.setFillAfter(true);
		slideAnime.setInterpolator(new DecelerateInterpolator());
		// Only the rows animate, through the list's layout animation, so the frame itself stays in
		// place.
		LayoutAnimationController cont = new LayoutAnimationController(slideAnime);
		appList.setLayoutAnimation(cont);
		appList.setLayoutAnimationListener(
				new HideAnimationEndListener(this, this.appList));
		appList.startLayoutAnimation();
	}
	
	/**
	 * 現在のアダプターをメイン⇔サブに切り替える
	 */
	public final void switchAdapter() {
		// When the list holds mainAdapter, the swap goes to sub and isMain becomes swapAdapter's
		// reverse flag.
		boolean isMain = (appList.getInputAdapter() == mainAdapter);
		swapAdapter(isMain);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(jp.pellelor.start.R.layout.flg_menu, container, false);
		appsFrame = (LinearLayout) v.findViewById(jp.pellelor.start.R.id.frame_apps);
		appsFrame.setOnClickListener(
			new BackClickListener(this));
		appList = (DragSortListView) v.findViewById(jp.pellelor.start.R.id.apps);
		// One controller both manages the floating drag view and receives the list's touches. With
		// removal enabled, drag removals reach remove() below.
		NonDraggableSortController controller 
			= new NonDraggableSortController(appList);
		controller.setRemoveEnabled(true);
		appList.setFloatViewManager(controller);
		appList.setOnTouchListener(controller);
		appList.setDropListener(this);
		appList.setRemoveListener(this);
		appList.setOnItemClickListener(this);
		appList.setOnItemLongClickListener(this);
		return v;
	}

	@Override
	public final void drop(int from, int to) {
		// A drop only restarts the flea timer; this method applies no reordering itself.
		restartFlea();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement MenuEventHandler, the cast fails and is
			// rethrown with a clearer message.
			eventHandler = (MenuEventHandler)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement MenuEventHandler.");
		}
	}
	
	/**
	 * メイン⇔サブのアダプタを切り替える
	 */
	public final void swapAdapter(boolean reverse) {
		restartFlea();
		AppSettings settings = AppSettings.getInstance();
		if (settings.menuUseAnimation) {
			// メニューの矩形を取得
			final float menuW = appsFrame.getWidth();
			final float menuH = appsFrame.getHeight();
			// The duration is split evenly between the two halves with integer division, so a
			// scaled duration of 301 gives 150 ms per half.
			final int DURATION = settings.scaleAnimationSpeed(2);

			// フリップアニメーションを適用する
			final float centerX = (menuW / 2);
			final float centerY = (menuH / 2);
			int halfDur 
				= DURATION / 2;
			final Rotate3dAnimation animationOut 
				= new Rotate3dAnimation(
						0, (reverse ? 90 : -90), centerX, centerY, false, true);
			animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
			animationOut.setFillAfter(true);
			animationOut.setDuration(halfDur);
			final Rotate3dAnimation animationIn 
				= new Rotate3dAnimation(
						(reverse ? -90 : 90), 0, centerX, centerY, false, true);
			animationIn.setInterpolator(new AccelerateDecelerateInterpolator());
			animationIn.setFillAfter(true);
			animationIn.setDuration(halfDur);

			// ここで１つめ→２つめの順にアニメーションを開始
			final Animation[] anims = new Animation[] {
					animationOut, animationIn
			};
			// Only the first half's listener swaps the adapter and starts anims[1]; the second
			// half's listener gets just the frame.
			anims[0].setAnimationListener(
					new MenuAnimationListener(this, appsFrame, anims));
			anims[1].setAnimationListener(
					new ViewAnimationListener(appsFrame));
			appsFrame.startAnimation(anims[0]);
		} else {
			// Without animation the adapters are swapped at once, by the same main-or-sub test
			// used in switchAdapter.
			boolean isMain = (appList.getInputAdapter() == mainAdapter);
			appList.setAdapter(isMain ? subAdapter : mainAdapter);
		}
	}

	@Override
	public final void remove(int position) {
		restartFlea();
		if (eventHandler != null) {
			// The position is looked up in whichever adapter the list holds now, and that adapter
			// is passed on together with the item.
			MenuAdapter adapter = (MenuAdapter) appList.getInputAdapter();
			eventHandler.onItemRemoved(adapter.getItemAt(position), adapter);
		}
	}

	/**
	 * アプリの一覧を表示
	 */
	public final void showApps() {
		final AppSettings prefs = AppSettings.getInstance();
		// onResume() leaves the frame INVISIBLE, so it has to be made visible here first.
		appsFrame.setVisibility(View.VISIBLE);
		// If menu animation is on but item animation is off, onAppsShown fires here before the
		// slides below have even started.
		if (appList.getChildCount() <= 0 || ! prefs.menuUseItemAnimation || ! prefs.menuUseAnimation) {
			// 既存の子要素がない場合やアニメーションOFFの場合は、ここで表示完了を通知（アニメーション完了通知が来ないため）
			if (eventHandler != null) {
				eventHandler.onAppsShown();
			}
		}
		// View全体をスライドさせるか、項目一覧をスライドさせるか
		if (prefs.menuUseAnimation) {
			// アプリリスト表示アニメーション
			Animation slideAnime
				= AnimationFactory.createSlideAnimation(prefs.getMenuDirection(), prefs.scaleAnimationSpeed(1));
			
			appsFrame.startAnimation(slideAnime);
			Animation slideAnime2
				= AnimationFactory.createSlideAnimation(prefs.getMenuDirection(), prefs.scaleAnimationSpeed(1));
			LayoutAnimationController cont = 
					new LayoutAnimationController(slideAnime2);
			appList.setLayoutAnimation(cont);
			appList.setLayoutAnimationListener(
					new ShowAnimationEndListener(this, this.appList));
			appList.startLayoutAnimation();
		}
	}

	public final void animateWidth(int toWidth) {
		final AppSettings prefs = AppSettings.getInstance();
		if (prefs.menuUseAnimation) {
			// 幅変更のリサイズアニメーションを適用する
			Animation anime = new ResizeWidthAnimation(appsFrame, toWidth);
			anime.setDuration(
					prefs.scaleAnimationSpeed(1));
			anime.setAnimationListener(
					new ResizeAnimationEndListener(this, appsFrame, toWidth));
			appsFrame.startAnimation(anime);
		} else {
			setAppsWidth(toWidth);
		}
	}

	/**
	 * groupの展開状態をまとめて切り替える
	 * @param expand
	 */
	public final void setAllExpanded(boolean expand) {
		// Before onCreateView runs there is no list, so this call does nothing.
		if (appList != null) {
			GroupExpander expander 
				= new GroupExpander(
					((MenuAdapter) appList.getInputAdapter()), getActivity());
			expander.apply(expand);
		}
	}


	@SuppressLint("NewApi")
	public final void scrollToPosition(int scrollPosition) {
		// A top offset of -1 places the row's top 1 px above the list's top edge.
		appList.setSelectionFromTop(scrollPosition, -1);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// The frame stays invisible until showApps. Layout params are read from settings again on
		// every resume, so changed settings take effect.
		appsFrame.setVisibility(View.INVISIBLE);
		applyLayoutParams();
		// Loading starts again on every resume, because onPause dropped both adapters.
		new MenuAdapterLoadTask(this).setTag("mainAdapterTask").executeCompat();
	}

	@Override
	public final void onPause() {
		super.onPause();
		cancelFlea();
		// The adapter is detached from the list before the references are dropped; onResume starts
		// a new main load.
		if (appList != null) {
			appList.setAdapter(null);
		}
		if (mainAdapter != null) {
			mainAdapter = null;
		}
		if (subAdapter != null) {
			subAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// onPause sets mainAdapter to null, so layout is applied again only while the fragment
		// holds a main adapter.
		if (mainAdapter != null) {
			applyLayoutParams();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		restartFlea();
		if (eventHandler != null) {
			MenuAdapter adapter = (MenuAdapter) appList.getInputAdapter();
			Item item = adapter.getItemAt(position);
			// フォルダは展開後に自動スクロールする
			if (item instanceof GroupItem && ! item.isExpanded()) {
				final AppSettings prefs = AppSettings.getInstance();
				if (prefs.groupUseAutoScroll) {
					GroupItem group = (GroupItem) item;
					// アニメーションが有効な場合はその分だけ遅らせて実行
					int delay = 20;
					if (prefs.menuUseAnimation) {
						int reqDuration 
							= prefs.scaleItemAnimationSpeed(
									1f);
						delay += reqDuration;
					}
					// The scroll callback is handed to the group before the click is forwarded to
					// the activity.
					group.oneShot(
							new ScrollCallback(this, position, delay));
				}
			}
			// 親クラスにイベント通知
			if (item != null) {
				// A null item at this position is not forwarded, but the flea timer has already
				// been restarted.
				eventHandler.onItemClicked(
						item, adapter, position);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		restartFlea();
		if (eventHandler != null) {
			MenuAdapter adapter = (MenuAdapter) appList.getInputAdapter();
			Item item = adapter.getItemAt(position);
			// 親クラスにイベント通知
			if (item != null) {
				eventHandler.onItemLongPressed(item, adapter);
			}
		}
		// Returning true consumes the long click, so onItemClick is not also called for the same
		// press.
		return true;
	}

}
