/*
 * Finishes the first half of the menu flip. When the outgoing rotation ends, it swaps appList
 * between the fragment's main and sub adapters, then starts animations[1], the incoming rotation,
 * on appsFrame. The new list therefore appears while the frame is turned edge-on.
 */
package jp.pellelor.start.fragment;

import android.view.View;
import android.view.animation.Animation;

import jp.pellelor.start.util.ViewAnimationListener;

/**
 * メニューアイテムの切り替えアニメーションの終了時処理
 */
final class MenuAnimationListener extends ViewAnimationListener {
	
	final MenuFragment fragment;

	final Animation[] animations;

	MenuAnimationListener(
			MenuFragment fragment, View v, Animation[] animations) {
		super(v);
		this.fragment = fragment;
		this.animations = animations;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		super.onAnimationEnd(animation);
		
		// アニメーション終了後、アダプターを交換する
		// 1つめのアニメーション終了で2つめのアニメーションへ
		final MenuFragment mf = this.fragment;
		boolean isMain = (mf.appList.getInputAdapter() == mf.mainAdapter);
		mf.appList.setAdapter(isMain ? mf.subAdapter : mf.mainAdapter);
		// ２つめのアニメーション開始
		mf.appsFrame.startAnimation(animations[1]);
	}
}
