/*
 * The base class for items that perform an action. Subclasses implement execute, which does the
 * work and returns whether the host should close. doMainAction calls execute, closes MainActivity
 * or finishes the activity on true, and turns launch failures into toasts. click plays a spin of
 * four turns when the triple-axel setting is on, or one otherwise, before the main action.
 * longClick plays a short animation before clicking the parent item, and doAction maps numeric
 * action codes to collapse, detail panel or run.
 */
package jp.pellelor.start.adapter.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.animation.Animation;
import android.widget.BaseAdapter;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CrashHandler;
import jp.pellelor.start.util.ViewAnimationListener;
import jp.pellelor.start.view.detail.ItemCallback;

/**
 * 実行アイテム
 */
public abstract class ExecItem extends Item {
    /** 実行タイプ */
    public static final int ACTION_NONE        = 0;
    /**
     * These codes are stored in settings such as appFlickAction and appLongClickAction and are
     * dispatched by doAction.
     */
    public static final int ACTION_COLLAPSE  = 1;
    public static final int ACTION_OPEN_PANEL = 2;
    public static final int ACTION_RUN         = 3;

    public static final int TYPE_NONE = 0;
    
    public ExecItem() {
    }

    public ExecItem(Object data) {
        super(data);
    }

    /** アイテムの実行を行います */
    abstract boolean execute();

    /**
     * アイテムをクリックしたときの処理を行います
     */
    public void click(final Activity activity, final BaseAdapter adapter) {

        final AppSettings settings = AppSettings.getInstance();

        // The animation is skipped when the row view is absent, not shown, or item animation is
        // off, and the action then runs at once.
        if (view != null && view.isShown() && settings.menuUseItemAnimation) {
            // 無駄三回転が有効かどうかによって実行アニメーションを変えます
            Animation anim = null;

            if (settings.isUselessTripleAxelEnabled()) {
                // 無駄三回転が有効な場合はクルクル回します
                float speed = settings.scaleItemAnimationSpeed(6.0f);
                // 360 × 4 = 1440 degrees, which is four full turns, at base speed 6.0 scaled by
                // the settings.
                anim = AnimationFactory.createRotateAnimation(360.0f * 4, view.getWidth(),
                        view.getHeight(), false, speed);
            } else {
                // 無駄三回転が無効な場合は1回転させるだけです
                float speed = settings.scaleItemAnimationSpeed(2.0f);
                anim = AnimationFactory.createRotateAnimation(360.0f, view.getWidth(),
                        view.getHeight(), false, speed);
            }

            anim.setAnimationListener(new ViewAnimationListener(view) {
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // The action runs at animation end, so a launch waits for the spin to finish.
                    doMainAction(activity);
                    adapter.notifyDataSetInvalidated();
                }
            });
            view.startAnimation(anim);
        } else {
            doMainAction(activity);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 各種アクションを実行します
     */
    public void doAction(int type, Activity activity, BaseAdapter adapter) {
        switch (type) {
            case ACTION_NONE:
                // 何もしない
                break;
            
            case ACTION_COLLAPSE:
                // 親エントリの閉鎖処理
                if (parent instanceof GroupItem) {
                    parent.click(activity, adapter);
                }
                break;
            
            case ACTION_OPEN_PANEL:
                // パネルを開く
                if (activity instanceof ItemCallback) {
                    ((ItemCallback) activity).onItem(dump(true));
                }
                break;
            
            case ACTION_RUN:
                // このアイテムを実行する
                doMainAction(activity);
                break;
        }
    }

    /**
     * メインアクション（アプリの起動）を実行します
     */
    public void doMainAction(final Activity activity) {
        try {
            boolean finish = execute();
            // A false result keeps the current activity open.
            if (finish) {
                // MainActivity is closed through its own closeAfterLaunch path, while any other
                // activity is simply finished.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).closeAfterLaunch();
                } else {
                    activity.finish();
                }
            }
        } catch (ActivityNotFoundException e) {
            // Each failure kind gets its own toast message, and the caller sees no exception.
            App.showShortToastRes(R.string.msg_launch_app_not_found);
        } catch (SecurityException e) {
            App.showShortToastRes(R.string.msg_require_permission);
            
            CrashHandler.getDialog();
        } catch (Throwable e) {
            App.showShortToastRes(R.string.msg_launch_activity_error);
            
            CrashHandler.getDialog();
        }
    }

    /**
     * アイテムを長押ししたときの処理を行います
     */
    public void longClick(final Activity activity, final BaseAdapter adapter) {
        
        // Uses the same visibility and setting checks as click, but plays the shorter click
        // animation.
        if (view != null && view.isShown() && AppSettings.getInstance().menuUseItemAnimation) {
            float speed = AppSettings.getInstance().scaleItemAnimationSpeed(0.5f);
            Animation anim = AnimationFactory.createClickAnimation(speed, 8);
            anim.setAnimationListener(new ViewAnimationListener(view) {
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Forwards to the parent after the animation, for example collapsing the group
                    // that holds this item.
                    parent.click(activity, adapter);
                }
            });
            view.startAnimation(anim);
        } else {
            parent.click(activity, adapter);
        }
    }
}
