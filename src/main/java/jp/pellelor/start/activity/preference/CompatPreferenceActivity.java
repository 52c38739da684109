/*
 * Holds the compatibility settings and applies the translucent system bars option by writing it
 * directly and restarting the process. A change to that option commits the new value, may adjust
 * the start bar's vertical padding, schedules this screen to reopen through AlarmManager and then
 * exits. Changes to other keys return false.
 */
package jp.pellelor.start.activity.preference;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.R;
import jp.pellelor.start.util.AppSettings;

/**
 * 互換性設定画面
 */
public class CompatPreferenceActivity extends BasePreferenceActivity
		implements Preference.OnPreferenceChangeListener {
	
	// --------------------------------------------------
	// 親クラスのオーバーライド
	// --------------------------------------------------
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.compat_preferences);
		
		// ハンドラの設定
		findPreference("pref_compat_translucent_system_bars").setOnPreferenceChangeListener(this);	
	}
	
	/* (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean consumed = true;
		
		if ("pref_compat_translucent_system_bars".equals(preference.getKey())) {
			/* あとで再起動するんで、設定を保存して再起動 */
			
			AppSettings settings = AppSettings.getInstance();
			Resources r = getResources();
			Context ctx = getApplicationContext();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = prefs.edit();
			
			// スタートバーの縦パディングと位置が既定値のままなら縦パディングを書き換え
			if (settings.apPaddingVertical == r.getInteger(R.integer.def_ap_padding_vertical) &&
				r.getString(R.string.def_ap_gravity).equals(settings.apGravity)) {
				// Written only while both the vertical padding and the gravity still equal their
				// resource defaults, so values a user changed are left alone. DensityUtils
				// converts the 48 dp to pixels for this device.
				editor.putInt("pref_ap_padding_vertical", DensityUtils.dpToPx(ctx, 48));
			}
			
			// 透明バー設定を書き込み
			editor.putBoolean("pref_compat_translucent_system_bars", !AppSettings.getInstance().compatTranslucentSystemBars);
			// The stored value is the negation of the cached setting rather than newValue. commit
			// writes synchronously, which matters because System.exit follows and an asynchronous
			// apply could be lost.
			editor.commit();
			
			/* 再起動  */
			PendingIntent intent = PendingIntent.getActivity(this, 1,
					new Intent(getApplicationContext(), CompatPreferenceActivity.class),
					PendingIntent.FLAG_CANCEL_CURRENT);
	        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	        // The alarm fires 100 ms later and reopens this screen in a new process.
	        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1, and the
	        // return below is never reached for this key.
	        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
	        System.exit(0);
		} else {
			consumed = false;
		}
		
		return consumed;
	}

}
