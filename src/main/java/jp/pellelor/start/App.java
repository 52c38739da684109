/*
 * Application subclass that saves itself in a static field in onCreate, so static helpers can
 * reach strings, colors, drawables, default preferences, toasts and debug logging without a
 * Context. At startup it first checks that internal storage is writable. If that check fails, it
 * opens SplashActivity with extra "type" 1 and skips all other setup. Otherwise it loads settings
 * defaults, runs first-boot and version-change steps keyed on the stored version code, starts
 * AppService and may refresh the cache. All helpers except log reach the context through instance,
 * so they depend on onCreate having run.
 */
package jp.pellelor.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.pellelor.common.util.DensityUtils;
import jp.pellelor.start.activity.SplashActivity;
import jp.pellelor.start.service.AppService;
import jp.pellelor.start.util.AppSettings;
import jp.pellelor.start.util.AppVersion;
import jp.pellelor.start.util.CacheManager;
import jp.pellelor.start.util.CursorUtils;

/**
 * Application
 */
public class App extends Application
{

	/**
	 * Assigned at the start of onCreate and null before that.
	 */
	protected static App instance;

	/**
	 * getter string from resource
	 */
	public static String getResString(final int id)
	{
		return instance.getString(id);
	}

	/**
	 * getter
	 */
	public static App getInstance()
	{
		return instance;
	}

	/**
	 * root toast
	 */
	public static void showToast(final CharSequence text)
	{
		Toast.makeText(getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * default preferences
	 */
	public static SharedPreferences getPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(getInstance());
	}

	/**
	 * getter drawable from resource
	 */
	public static Drawable loadDrawable(final int id)
	{
		return getInstance().getResources().getDrawable(id);
	}

	/**
	 * General toast
	 */
	public static void showMessage(final CharSequence text)
	{
		Toast.makeText(getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * getter color from resource
	 */
	public static int getResColor(final int id)
	{
		return getInstance().getResources().getColor(id);
	}

	/**
	 * getter resource
	 */
	public static Resources getRes()
	{
		return getInstance().getResources();
	}

	/**
	 * General toast
	 */
	public static void showShortToastRes(final int id)
	{
		Toast.makeText(getInstance(), id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 内部ストレージへ書き込めるか確認する
	 */
	private static boolean canWriteFiles()
	{
		FileOutputStream os = null;
		try
		{
			try
			{
				// Creates or truncates a private file named write.check; if opening and closing it
				// succeed, the app can write to internal storage.
				os = instance.openFileOutput("write.check", Context.MODE_PRIVATE);
				os.close();
				return true;
			}
			catch (final IOException ex)
			{
				// ignore ex
				return false;
			}
		}
		finally
		{
			// Runs after both the true and the false return; os is still null when openFileOutput
			// itself threw.
			CursorUtils.closeQuietly(os);
		}
	}

	/**
	 * General toast
	 */
	public static void showLongToastRes(final int id)
	{
		Toast.makeText(getInstance(), id, Toast.LENGTH_LONG).show();
	}

	/**
	 * debug log
	 */
	public static void log(final String msg)
	{
		Log.d("App", msg);
	}

	/**
	 * Integer resource loader
	 */
	private static int getResInteger(final int id)
	{
		return getInstance().getResources().getInteger(id);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first because canWriteFiles and the helpers called below all go through
		// instance.
		instance = this;

		// On failure the method returns early, so settings, the version check, AppService and the
		// cache are all left uninitialized for this process.
		if (!canWriteFiles())
		{
			final Intent intent = new Intent(this, SplashActivity.class);
			// NEW_TASK is needed because the activity is started from the Application context,
			// which has no task of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 1);
			startActivity(intent);
			return;
		}

		AppSettings.initDefaults();
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getInstance());
		// A missing key reads as 0 and counts as first boot; any difference from the installed
		// code, whether upgrade or downgrade, takes the branch.
		final int prev = pref.getInt("pref_last_version_code", 0);
		final int cur = AppVersion.getVersionCode();
		if (prev != cur)
		{
			final SharedPreferences.Editor editor = pref.edit();
			// First boot only: the top and bottom padding defaults come from integer resources and
			// are stored after conversion by DensityUtils.dpToPx.
			if (prev <= 0)
			{
				//
				// only for first boot

				// 上余白をデフォルトに設定
				final int d_top = getResInteger(R.integer.def_menu_padding_top);
				editor.putInt("pref_menu_padding_top", DensityUtils.dpToPx(App.getInstance(), d_top));

				// 下余白をデフォルトに設定
				final int d_bottom = getResInteger(R.integer.def_menu_padding_bottom);
				editor.putInt("pref_menu_padding_bottom", DensityUtils.dpToPx(App.getInstance(),
						d_bottom));
			}
			editor.putInt("pref_last_version_code", cur);
			// commit writes synchronously, so AppSettings.load on the next line sees the new
			// version code and paddings.
			editor.commit();
			AppSettings.load();
		}

		AppService.start(this);

		// Only cacheMode 3 refreshes at startup; ConfigActivity refreshes on resume for mode 2 and
		// above.
		if (AppSettings.getInstance().cacheMode == 3) CacheManager
				.getInstance().refresh(false);
	}
}
