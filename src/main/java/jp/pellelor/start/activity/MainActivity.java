/*
 * Hosts the launcher menu screen, where menu and action fragments sit in a root frame that item
 * callbacks, options-menu entries, shakes and taps all steer. A detail panel (itemFragment) and an
 * index-scroll popup (popupFragment) can lie over the menu, and nearly every action first
 * dismisses both; dismissing the panel restores the menu width it narrowed. Closing takes two
 * stages: finish only starts the menu's apps animation, and onAppsHidden then clears caches and
 * sends the task to the back. Menu actions and gestures go through one lazily built
 * ActionDispatcher, and the accelerometer listener lives from onAppsShown until onPause.
 */
package jp.pellelor.start.activity;

import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.R;
import jp.pellelor.start.adapter.MenuAdapter;
import jp.pellelor.start.adapter.data.AllAppsItem;
import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.fragment.ActionFragment;
import jp.pellelor.start.fragment.IndexScrollFragment;
import jp.pellelor.start.fragment.MenuEventHandler;
import jp.pellelor.start.fragment.MenuFragment;
import jp.pellelor.start.fragment.OnIndexSelectedListener;
import jp.pellelor.start.fragment.PanelFragment;
import jp.pellelor.start.gesture.GestureBinder;
import jp.pellelor.start.handler.ActionDispatcher;
import jp.pellelor.start.handler.ActionHandlerProvider;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.DonationStore;
import jp.pellelor.start.util.ManagedTask;
import jp.pellelor.start.view.detail.ItemCallback;

public class MainActivity extends ShakeActivity implements
        View.OnClickListener, ActionHandlerProvider, MenuEventHandler,
        OnIndexSelectedListener, ItemCallback {

    /**
     * Maps options-menu ids to the action codes that onOptionsItemSelected passes to
     * ActionDispatcher.sendAction. An id missing here reads back as -1 and goes to the default
     * handling.
     */
    private static final SparseIntArray menuIdToAction = new SparseIntArray();
    static {
        menuIdToAction.put(R.id.menu_flip, 3);
        menuIdToAction.put(R.id.menu_config, 6);
        menuIdToAction.put(R.id.menu_setting, 7);
        menuIdToAction.put(R.id.menu_terminal, 8);
        menuIdToAction.put(R.id.menu_rebuild_cache, 11);
        menuIdToAction.put(R.id.menu_ads, 12);
    }

    /**
     * Tints the root frame with the theme color at the configured opacity. On Honeycomb and later
     * it also sets the menu-key window flag when the action buttons are hidden and clears it
     * otherwise. It needs rootFrame from initViews and an existing decor view, so callers run it
     * after setContentView.
     */
    private void updateWindowFlags() {
        AppSettings cfg = AppSettings.getInstance();

        // The opacity is read as a percentage: 50 gives 255 * 0.5 = 127.5, which the cast cuts to
        // alpha 127.
        rootFrame.setBackgroundColor(ColorAlpha.withAlpha(
                cfg.menuThemeColor,
                (int) (255 * (cfg.menuBackgroundOpacity * 0.01))));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final boolean needsMenuKey = !cfg.actionButtonsVisible;
            final Window window = getWindow();
            if (window.peekDecorView() == null) {
                throw new RuntimeException("Must call after setContentView()");
            }

            // If the platform lacks the field or denies access, the exceptions are swallowed and
            // the window keeps its current flags.
            try {
                // The flag is hidden, so it is looked up by reflection.
                Field field = WindowManager.LayoutParams.class
                        .getField("FLAG_NEEDS_MENU_KEY");

                // The constant is static, so getInt takes a null instance.
                final int flag = field.getInt(null);
                if (needsMenuKey) {
                    window.addFlags(flag);
                } else {
                    window.clearFlags(flag);
                }
            } catch (NoSuchFieldException ignore) {
            } catch (IllegalAccessException ignore) {
            }
        }
    }

    /**
     * Looks up the views and fragments only while they are still null, so repeating it from
     * onResume after onCreate costs little. Taps on the root frame outside the fragments reach
     * onClick.
     */
    private void initViews() {
        if (rootFrame == null) {
            (rootFrame = (FrameLayout) findViewById(R.id.frame_root))
                    .setOnClickListener(this);
        }

        if (menuFragment == null) {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu);
        }
        if (actionFragment == null) {
            actionFragment = (ActionFragment) getSupportFragmentManager().findFragmentById(R.id.action);
        }
    }

    /**
     * Removing the fragment and nulling the field together keeps a non-null popupFragment meaning
     * a shown popup, which onBackPressed relies on.
     */
    private void dismissPopup() {
        if (popupFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(popupFragment).commit();
            popupFragment = null;
        }
    }

    MenuFragment menuFragment;
    ActionFragment actionFragment;

    /**
     * Set when a detail panel is added and cleared when it is removed; hasItemFragment and
     * onBackPressed test this field.
     */
    PanelFragment itemFragment;
    IndexScrollFragment popupFragment;

    FrameLayout rootFrame;
    ActionDispatcher actionDispatcher;
    GestureBinder gestureBinder;

    /**
     * An index-scroll selection scrolls the menu list to position + 1, so index 0 becomes list row
     * 1.
     */
    @Override
    public final void onPositionSelected(final int position) {
        if (this.menuFragment != null) {
            this.menuFragment.scrollToPosition(position + 1);
        }
    }

    @Override
    public final void onItemLongPressed(final Item item, final MenuAdapter adapter) {
        // The panel and popup are closed before the item acts, so the item acts with no overlay on
        // screen.
        this.dismissItemFragment();
        dismissPopup();
        item.longClick(this, adapter);
    }

    /**
     * Clicks the item. If the item is an All Apps group that is still collapsed after the click
     * and the index scroll bar is enabled, waits for the group's next expansion and then opens the
     * index popup for this position through MainExpandListener.
     */
    @Override
    public final void onItemClicked(final Item item, final MenuAdapter adapter, final int position) {
        this.dismissItemFragment();
        dismissPopup();
        item.click(this, adapter);

        if (item instanceof AllAppsItem) {
            // Expansion is read after click, so this sees the state the click produced. The cast
            // below relies on AllAppsItem being a GroupItem.
            final boolean expanded = item.isExpanded();
            if (!expanded) {
                final AppSettings cfg = AppSettings.getInstance();
                if (!cfg.allAppsShowIndexScrollBar) {
                    return;
                }

                ((GroupItem) item)
                        .oneShotExpand(new MainExpandListener(this, position));
                return;
            }
        }
    }

    /**
     * Opens the detail panel for a non-null data item. The menu shrinks to the screen width minus
     * the panel width, so 1080 - 400 leaves 680, and the panel is added over the root frame.
     * dismissItemFragment later restores the menu width.
     */
    @Override
    public final void onItem(final jp.pellelor.start.data.Item item) {
        if (item != null) {
            AppSettings cfg = AppSettings.getInstance();
            this.menuFragment.animateWidth(AppSettings.getScreenWidth()
                    - cfg.getPanelWidth());
            this.itemFragment = PanelFragment.newInstance(item);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_root, itemFragment).commit();
        }
    }

    @Override
    public final void onItemRemoved(final Item item, final MenuAdapter adapter) {
        this.dismissItemFragment();
        dismissPopup();
        item.flick(this, adapter);
    }

    /**
     * Flipping and resetting act only when multiple menus are enabled; otherwise the call does
     * nothing.
     */
    public final void toggleMenuFlip(final boolean down) {
        if (AppSettings.getInstance().enableMultiMenu) {
            this.dismissItemFragment();
            dismissPopup();
            menuFragment.swapAdapter(down);
        }
    }

    public final void setAllExpanded(final boolean expand) {
        this.dismissItemFragment();
        dismissPopup();
        menuFragment.setAllExpanded(expand);
    }

    @Override
    public final void onShake() {
        this.resetMenu();
    }

    /**
     * Cache modes 1 and 2 drop the cache on leaving, while other modes keep it. The task then goes
     * to the back with a fade-out, and the activity is not destroyed.
     */
    public final void exitToHome() {
        final AppSettings config = AppSettings.getInstance();
        if (config.cacheMode == 1 || config.cacheMode == 2) {
            CacheManager.getInstance().clear();
        }

        System.gc();
        moveTaskToBack(true);
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Does not end the activity; it starts the menu's apps animation, and closing completes in
     * onAppsHidden, which calls exitToHome. closeAfterLaunch, closePanel and onClick all close
     * through this path.
     */
    @Override
    public void finish() {
        this.menuFragment.animateAppsIn();
    }

    public final void closeAfterLaunch() {
        finish();
    }

    public final void closePanel() {
        this.dismissItemFragment();
        closeAfterLaunch();
    }

    @Override
    public final void refreshList() {
        final AppSettings cfg = AppSettings.getInstance();
        // Only cache modes 2 and above refresh the cache when the list is refreshed.
        if (cfg.cacheMode >= 2) {
            CacheManager.getInstance().refresh(false);
        }
    }

    /**
     * Starts shake detection once the apps are shown, if the sensor option is on. Higher
     * sensitivity lowers the threshold: sensitivity 5 gives 17 - 5 = 12, so a change above 12 on x
     * or y between readings counts as a shake.
     */
    @Override
    public final void onAppsShown() {
        final AppSettings config = AppSettings.getInstance();
        if (config.enableMultiMenuSensor) {
            this.shakeThreshold = 17 - config.sensorSensitivity;
            this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            this.sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            // Clearing the baseline makes the first reading only seed lastX and lastY, so old
            // values from an earlier session cannot fire a shake.
            hasLastReading = false;
        }
    }

    @Override
    public final void onAppsHidden() {
        exitToHome();
    }

    /**
     * Built on first use and then kept, so menu actions and the gesture binder share one
     * dispatcher.
     */
    @Override
    public final ActionDispatcher getHandler() {
        if (actionDispatcher == null) {
            actionDispatcher = new ActionDispatcher(this);
        }
        return actionDispatcher;
    }

    /**
     * Adds popupFragment, which the caller must assign first; when none is set, nothing is shown.
     */
    public final void showPopup() {
        if (popupFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_root, popupFragment).commit();
        }
    }

    public final void resetMenu() {
        if (AppSettings.getInstance().enableMultiMenu) {
            this.dismissItemFragment();
            dismissPopup();
            menuFragment.switchAdapter();
        }
    }

    public final boolean hasItemFragment() {
        return itemFragment != null;
    }

    /**
     * Also restores the normal menu width that onItem narrowed.
     */
    public final void dismissItemFragment() {
        if (itemFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(itemFragment).commit();
            itemFragment = null;
            menuFragment.animateWidth(AppSettings.getInstance().getMenuWidth());
        }
    }

    /**
     * Back closes the innermost overlay first: the panel, then the popup, and only then the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        if (hasItemFragment()) {
            this.dismissItemFragment();
        } else if (popupFragment != null) {
            dismissPopup();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A tap on the root frame outside the menu closes an open panel first; a second tap closes the
     * screen through finish.
     */
    @Override
    public void onClick(View v) {
        if (this.hasItemFragment()) {
            this.dismissItemFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowFlags();
    }

    /**
     * The translucent theme must be set before super.onCreate and setContentView to take effect,
     * and it is used only from KitKat on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AppSettings.getInstance().compatTranslucentSystemBars
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTheme(R.style.Theme_Transparent_Translucent);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Mapped items become dispatcher actions; ids not in the map fall back to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        int action = menuIdToAction.get(item.getItemId(), -1);
        if (action != -1) {
            getHandler().sendAction(action);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Leaving the screen closes the panel and popup and stops the accelerometer. Nulling
     * sensorManager lets onAppsShown register again later.
     */
    @Override
    protected void onPause() {
        super.onPause();

        dismissItemFragment();
        dismissPopup();

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }

        // Clear any pending tasks.
        ManagedTask.clearTasks(false);
    }

    /**
     * The rebuild-cache item shows only in cache mode 3, flip only with multiple menus, and ads
     * only while no purchase exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        AppSettings cfg = AppSettings.getInstance();
        menu.findItem(R.id.menu_rebuild_cache).setVisible(
                cfg.cacheMode == 3);
        menu.findItem(R.id.menu_flip).setVisible(cfg.enableMultiMenu);
        menu.findItem(R.id.menu_ads).setVisible(
                !DonationStore.getInstance().hasPurchases());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A new GestureBinder is made on every resume, binding rootFrame to the shared dispatcher.
     * initViews runs first so rootFrame is set, and updateWindowFlags runs last so it sees the
     * current settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        this.gestureBinder = new GestureBinder(rootFrame, getHandler());
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        updateWindowFlags();
    }

}
