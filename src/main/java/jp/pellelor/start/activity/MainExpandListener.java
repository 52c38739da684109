/*
 * Carries the tapped row position until a group finishes its one-shot expansion. It then builds
 * the index-scroll popup for that group and position and has MainActivity show it.
 */
package jp.pellelor.start.activity;

import jp.pellelor.start.adapter.data.GroupItem;
import jp.pellelor.start.fragment.IndexScrollFragment;

final class MainExpandListener implements GroupItem.ExpandListener {
    final MainActivity mainActivity;
    final int position;

    MainExpandListener(MainActivity activity, int pos) {
        mainActivity = activity;
        position = pos;
    }

    @Override
    public final void onExpanded(GroupItem groupItem) {
        mainActivity.popupFragment = IndexScrollFragment
                .newInstance(groupItem, position);
        mainActivity.showPopup();
    }
}
