/*
 * Shows one menu panel for an Item. newInstance stores the item as a serializable argument,
 * onCreateView inflates the panel frame and adds the content built by Panel.create, and
 * applyLayout colours, sizes and places the frame from AppSettings. Because applyLayout needs
 * getView and its FrameLayout params, it runs only once the view exists, from onResume and on
 * configuration changes. onResume also plays the opening animation when it is enabled.
 */
package jp.pellelor.start.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import jp.pellelor.common.util.ColorAlpha;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Item;
import jp.pellelor.start.util.AnimationFactory;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.view.detail.Panel;

/**
 * メニューパネル本体フラグメント
 *
 */
public final class PanelFragment extends Fragment {

    /**
     *
     * Make a new instance.
     *
     * @param item
     */
    public static PanelFragment newInstance(Item item) {
        PanelFragment fragment = new PanelFragment();

        Bundle args = new Bundle();
        // The key "item" must match the one read back in onCreateView.
        args.putSerializable("item", item);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Apply layout (size, location, appearance...)
     */
    private void applyLayout() {
        AppSettings settings = AppSettings.getInstance();

        View view = getView();
        // panelOpacity is a percentage turned into a 0 to 255 alpha; for example, 50 gives
        // (int)(50 × 0.01 × 255.0) = 127.
        view.setBackgroundColor(ColorAlpha.withAlpha(settings.panelColor, (int)(settings.panelOpacity * 0.01 * 255.0)));
        // The cast requires the fragment's view to sit in a FrameLayout; gravity then places the
        // panel on the menu side.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)view.getLayoutParams();
        layoutParams.gravity = settings.getMenuSide();
        layoutParams.width = settings.getPanelWidth();

        view.setPadding(0, settings.panelPaddingTop, 0, settings.panelPaddingBottom);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flg_panel, container, false);

        Item item = (Item) getArguments().getSerializable("item");

        // Add content view to panel
        ViewGroup group = (ViewGroup) view;
        group.addView(Panel.create(getActivity(), item));

        return view;
    }

    /**
     * Lifecycle callback: reapply the layout and run the opening animation.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppSettings settings = AppSettings.getInstance();

        // Layout is reapplied on every resume, so changed settings take effect when the panel
        // returns.
        applyLayout();

        // Run animation
        View target = getView();
        if (settings.menuUseAnimation) {
            Animation anim = AnimationFactory.create(settings.getMenuSide(), settings.scaleAnimationSpeed(1.0F));
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            target.startAnimation(anim);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-running applyLayout lets the panel's width and side follow the new configuration.
        applyLayout();
    }

}
