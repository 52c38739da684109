/*
 * Builds the about screen from the about_preferences XML and sends clicks on its four tappable
 * entries through one listener. Release notes and notices open AssetViewerActivity with a title
 * and an asset name taken from string resources. The app entry opens a market intent for this
 * package, and the donation entry copies an address to the clipboard and confirms with a toast.
 * The version entry is not clickable and only shows the installed version name and code as its
 * summary.
 */
package jp.pellelor.start.activity.preference;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.AssetViewerActivity;
import jp.pellelor.start.util.IntentFactory;

/**
 * アバウト画面のPreferenceActivity
 */
public class AboutPreferenceActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener {

	// --------------------------------------------------
	// Privateメソッド
	// --------------------------------------------------

	/**
	 * ビューワーを表示する
	 * @param title_resId タイトルのリソースID
	 * @param text_resId 本文のリソースID
	 */
	private void showAssetViewer(int title_resId, int text_resId) {
		// Both extras carry resolved strings rather than resource IDs, under the keys "title" and
		// "asset".
		Intent intent = new Intent(this, AssetViewerActivity.class);
		
		intent.putExtra("title", getString(title_resId));
		intent.putExtra("asset", getString(text_resId));
		startActivity(intent);
	}
	
	// --------------------------------------------------
	// 親クラスのメソッドらのオーバーライド
	// --------------------------------------------------
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// リソースから読み込む
		addPreferencesFromResource(R.xml.about_preferences);
		
		// ハンドラの設定
		this.findPreference("pref_about_app").setOnPreferenceClickListener(this);
		this.findPreference("pref_about_release").setOnPreferenceClickListener(this);
		this.findPreference("pref_about_notice").setOnPreferenceClickListener(this);
		this.findPreference("pref_about_bitcoin").setOnPreferenceClickListener(this);
		
		// ビルド番号の表示
		Preference versionPref = this.findPreference("pref_about_version");
		try {
			// Flag 0 asks only for basic package info. A versionName of "1.2" with versionCode 34
			// shows as "1.2 R34". Any failure leaves the summary defined in the XML untouched.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionPref.setSummary(String.format("%s R%s", info.versionName, info.versionCode));
		} catch (Exception e) {
			// 取得できなければ何も表示しない
		}
	}

	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean consumed = true;
		
		// Only the four keys registered in onCreate are expected here. Any other key returns
		// false, which leaves the click to default handling.
		switch (preference.getKey()) {
		case "pref_about_app" :		// 自パッケージ用のIntentを起動
			
			try {
				Intent aboutIntent = IntentFactory.createMarketIntent(getPackageName());
				// Started through the application instance. If the intent cannot be launched, a
				// short toast reports the error instead of letting the exception escape.
				App.getInstance().startActivity(aboutIntent);
			} catch (Exception e) {
				App.showShortToastRes(R.string.msg_launch_activity_error);
			}
			
			break;
			
		case "pref_about_release" :		// リリースノートの表示
			
			showAssetViewer(R.string.asset_release_title, R.string.asset_release);
			break;
			
		case "pref_about_notice" :		// Notice表示
			
			showAssetViewer(R.string.asset_notice_title, R.string.asset_notice);
			break;
			
		case "pref_about_bitcoin" :		// donation。Bitcoinアドレスをクリップボードにコピーするのみ
			
			String bitcoinAddress = getString(R.string.bitcoin_addr);
			// API 11 and later use the content ClipboardManager with an unlabeled plain-text clip.
			// Older versions fall back to the text ClipboardManager, and both come from the same
			// service name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setPrimaryClip(ClipData.newPlainText("", bitcoinAddress));
			} else {
				android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(bitcoinAddress);
			}
			
			Toast.makeText(this, R.string.bitcoin_addr_copied, Toast.LENGTH_SHORT).show();
			break;
			
		default:
			consumed = false;
			break;
		}
		
		return consumed;
	}
}
