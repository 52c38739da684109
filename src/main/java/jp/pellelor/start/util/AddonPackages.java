package jp.pellelor.start.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.pellelor.start.App;
import jp.pellelor.start.R;

/**
 * アドオンパッケージの情報を扱う機能を提供します。
 */
public final class AddonPackages {
    /**
     * インストールされている場合に取得。
     *
     * @param packageName パッケージ名
     * @return パッケージ情報
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Stays null when the package is not installed, so null means "not installed".
        PackageInfo info = null;
        try {
            info = App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) { }
        return info;
    }

    /**
     * アドオンのパッケージ名を取得。
     * @param index アドオンインデックス
     * @return パッケージ名
     */
    public static String getAddonPackage(int index) {
        // The index must lie within the addon_packages array, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        return App.getRes().getStringArray(R.array.addon_packages)[index];
    }

    /**
     * アドオンがインストールされているか。
     *
     * @param index アドオンインデックス
     * @return インストールされていれば true
     */
    public static boolean isAddonInstalled(int index) {
        // True only when the package at this index is currently installed.
        return getPackageInfo(getAddonPackage(index)) != null;
    }
}
