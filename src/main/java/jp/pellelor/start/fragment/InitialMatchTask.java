/*
 * Works out off the main thread which title each label of an IndexScrollFragment matches, then
 * shows the bar on the main thread. For each label tag it builds a CharMask and looks for the
 * first title whose lowercased first character satisfies any of the mask's matchers. The results
 * go into a new map that replaces the fragment's tagIndex only in onPostExecute, so touches made
 * before then find no index.
 */
package jp.pellelor.start.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.pellelor.common.util.CharMask;
import jp.pellelor.common.util.CharMatcher;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;

final class InitialMatchTask extends AsyncTask<Void, Void, Void> {
    
    final IndexScrollFragment owner;
    
    final ArrayList<String> titles;
    
    HashMap<String, Integer> tagResults = new HashMap<String, Integer>();
    
    InitialMatchTask(final IndexScrollFragment fragment,
            final ArrayList<String> titleList) {
        owner = fragment;
        titles = titleList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The fragment's label views are read from the background thread, but only their tags are
        // used.
        for (TextView indexView: owner.indexViews) {
            final String tag = (String)indexView.getTag();
            // タグの文字指定をマッチャーに変換
            final CharMask mask = new CharMask(tag);
            
            // フィルターモードが排除なら処理をスキップ
            if (mask.negated) {
                // A negated mask gets -1, which is neither a title index nor Integer.MIN_VALUE.
                tagResults.put(tag, -1);
                continue;
            }
            
            int i = 0;
            final int size = titles.size();
            
            for (; i < size; i++) {
                // 検索対象をsubstring(0, 1)で頭1文字に縮小
                final String title = titles.get(i);
                
                boolean found = false;
                
                if (!TextUtils.isEmpty(title)) {
                    // Only the first character counts, e.g. "Apple" gives 'a'; null or empty
                    // titles never match.
                    final char init = title.substring(0, 1).toLowerCase().charAt(0);
                    
                    for (final CharMatcher m: mask.matchers) {
                        // iの位置でrangeのどれかにあてはまるか判定
                        if (m.matches(init)) {
                            found = true;
                            break;
                        }
                    }
                }
                
                // 一致したらi番目のインデックスを記録する
                if (found) break;
            }
            
            // i=sizeのままだったらInteger.MIN_VALUEを返す
            if (i == size) {
                i = Integer.MIN_VALUE;
            }
            
            // Records the first matching title index, e.g. 2 when titles 0 and 1 start with other
            // letters.
            tagResults.put(tag, i);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // 結果を設定し、一致しない文字はグレーアウト
        owner.tagIndex = tagResults;
        
        for (final TextView index: owner.indexViews) {
            // Only tags with no matching title are dimmed; negated tags keep the normal colour.
            index.setTextColor(
                tagResults.get(index.getTag()) == Integer.MIN_VALUE ?
                    owner.dimmedColor : owner.normalColor);
        }
        
        if (owner.indexBar != null) {
            owner.indexBar.setVisibility(View.VISIBLE);
            
            // The reveal animation depends on the menu side, and its speed is scaled through the
            // settings.
            final AppSettings settings = AppSettings.getInstance();
            
            if (settings.menuUseAnimation) {
                // フレームを出現させるアニメーション
                final Animation alphaAnim = AnimationFactory
                        .create(
                                settings.getMenuSide(),
                                settings.scaleAnimationSpeed(2.0f));
                
                alphaAnim.setInterpolator(
                        new AccelerateDecelerateInterpolator());
                
                owner.indexBar.startAnimation(alphaAnim);
            }
        }
    }
    
}
