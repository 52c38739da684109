/*
 * An action item that ends a process. This app's own process exits the VM, and any other process
 * is killed through PackageUtil, with a toast shown when that fails. launch() reports true only
 * after a successful kill.
 */
package jp.pellelor.start.view.detail;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.util.PackageUtil;

final class KillProcessAction extends ActionItem {

    public jp.pellelor.start.data.Process process;

    public KillProcessAction(jp.pellelor.start.data.Process process) {
        this.process = process;

        title = App.getResString(R.string.ui_action_kill);
        icon = App.loadDrawable(R.drawable.ic_action_forward);
    }

    @Override
    public final boolean launch() {
        // The process name is compared with this app's package name to detect its own process.
        if (App.getInstance().getPackageName().equals(process.processName)) {
            // own process: just exit
            System.exit(0);
            return false;
        } else if (PackageUtil.killBackgroundProcess(process.processName, process.getPid())) {
            return true;
        } else {
            App.showShortToastRes(R.string.err_could_not_kill);
            return false;
        }
    }
}
