/*
 * Represents a directory path as an expandable group. A click collapses, expands or loads the
 * children, wrapped in a click animation when the row is shown and animation is enabled.
 * loadEntryForAsync lists the directory sorted by DirectoryFirstComparator and skips hidden
 * entries unless showHidden is set. Subdirectories become DirItems carrying the same three filter
 * flags, and regular files become FileItems. The title is "/" followed by the last path segment.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.DirectoryFirstComparator;
import jp.pellelor.start.util.ViewAnimationListener;

/**
 * フォルダ（ディレクトリ）アイテムクラス
 */
public class DirItem extends BundleGroupItem {
    /** デフォルトのアイコン. 階層が増えるごとに使う画像が変わります */
    protected static final int[] defaultIcons = {
        R.drawable.ic_ui_folder_close,
        R.drawable.ic_ui_folder_open,
        R.drawable.ic_ui_folder_loading,
    };

    /** ファイルを子要素に含めるかどうか */
    boolean includeFiles = true;

    /** フォルダ（ディレクトリ）を子要素に含めるかどうか */
    boolean includeDirs = true;

    /** 隠しファイルをリストに含めるかどうか */
    boolean showHidden = false;

    public DirItem() {
    }

    public DirItem(String data) {
        super(data);
    }

    /** クリックアクション */
    public void click(Activity activity, BaseAdapter adapter) {
        // The animation runs only when the row view exists, is on screen and item animation is
        // enabled; otherwise the same toggle runs at once.
        if (view != null && view.isShown() && AppSettings.getInstance().menuUseItemAnimation) {
            // Base speed 0.6 is scaled by the user's animation speed setting.
            float speed = AppSettings.getInstance().scaleItemAnimationSpeed(0.6f);
            Animation anim = AnimationFactory.createClickAnimation(speed, 8);
            anim.setAnimationListener(new ViewAnimationListener(view) {
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    // The toggle runs at animation start, not at the end, so loading begins while
                    // the row is still animating.
                    animating = true;
                    
                    // フォルダの展開・閉鎖処理
                    if (isExpanded) {
                        // 子エントリーが展開されていれば、最小化する
                        collapse(adapter);
                    } else if (loaded) {
                        // 子エントリーが展開されていないが、すでに読み込み済みなので、展開する
                        expand(adapter);
                    } else {
                        // まだ子エントリーが無いので、読み込む
                        load(adapter);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // The list is redrawn once the animation ends, so changes made during it
                    // become visible.
                    adapter.notifyDataSetChanged();
                }
            });
            view.startAnimation(anim);
        } else {
            if (isExpanded) {
                // 子エントリーが展開されていれば、最小化する
                collapse(adapter);
            } else if (loaded) {
                // 子エントリーが展開されていないが、すでに読み込み済みなので、展開する
                expand(adapter);
            } else {
                // まだ子エントリーが無いので、読み込む
                load(adapter);
            }
        }
    }

    public String getData() {
        return (String) data;
    }

    protected Drawable getDefaultIcon(int level) {
        // Levels past the array end reuse the last icon: level 5 clamps to index 2.
        level = Math.min(level, defaultIcons.length - 1);
        return App.loadDrawable(defaultIcons[level]);
    }

    /**
     * For example, data "/sdcard/Music" gives "/Music", and the root "/" has an empty name and
     * gives just "/".
     */
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append("/");
        
        // ファイル情報をセットします
        File file = new File((String) data);
        String name = file.getName();
        if (!TextUtils.isEmpty(name)) sb.append(name);
        
        return sb.toString();
    }

    public List loadEntryForAsync() {
        final List child = new ArrayList();
        // data must be a path string. A path that does not exist, is not a directory or cannot be
        // read yields an empty list.
        final File file = new File((String) data);
        
        // ファイルがあり、ディレクトリであれば読み取りを開始します
        if (file.exists() && file.isDirectory() && file.canRead()) {
            final File[] files = file.listFiles();
            
            // ファイルを走査
            Arrays.sort(files, new DirectoryFirstComparator());
            for (File f : files) {
                // 隠しファイル・フォルダは除外
                if (f.isHidden() && !showHidden) continue;
                
                if (f.isDirectory() && includeDirs) {
                    // Child folders inherit this item's flags, so filtering is the same at every
                    // depth.
                    child.add(new DirItem(f.getPath()).setConfigurations(includeFiles, includeDirs, showHidden));
                    
                } else if (f.isFile() && includeFiles) {
                    // The fully qualified name keeps this data class apart from java.io.File,
                    // which is imported above.
                    jp.pellelor.start.data.File item = new jp.pellelor.start.data.File();
                    item.setPath(f.getPath());
                    item.setTitle(f.getName());
                    child.add(new FileItem(item));
                }
            }
        }
        
        return child;
    }

    /**
     * Runs the same collapse, expand or load toggle as click, without any animation.
     */
    public void pick(BaseAdapter adapter) {
        if (isExpanded) {
            // 子エントリーが展開されていれば、最小化する
            collapse(adapter);
        } else if (loaded) {
            // 子エントリーが展開されていないが、すでに読み込み済みなので、展開する
            expand(adapter);
        } else {
            // まだ子エントリーが無いので、読み込む
            load(adapter);
        }
    }

    /** コンフィグを一気にセットします */
    public DirItem setConfigurations(boolean includeFiles, boolean includeDirs, boolean showHidden) {
        // Returns this so a new DirItem can be built and configured in one expression, as
        // loadEntryForAsync does.
        this.includeFiles = includeFiles;
        this.includeDirs = includeDirs;
        this.showHidden = showHidden;
        
        return this;
    }

}
