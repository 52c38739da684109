/*
 * Reads this app's own versionCode from the package manager, returning 0 when the package lookup
 * fails.
 */
package jp.pellelor.start.util;

import android.content.pm.PackageManager;

import jp.pellelor.start.App;

/**
 * アプリケーションのバージョンに関する情報を扱う機能を提供します。
 */
public final class AppVersion {
    /**
     * VersionCode を取得する。
     *
     * @return VersionCode、取得できなければ 0
     */
    public static int getVersionCode() {
        // 0 is the fallback kept when NameNotFoundException is swallowed.
        int result = 0;
        try {
            result = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) { }
        return result;
    }
}
