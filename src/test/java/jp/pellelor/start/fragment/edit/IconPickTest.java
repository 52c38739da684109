/*
 * Sets a custom icon in GeneralFormActivity in two ways. One is an app that answers an image
 * GET_CONTENT, with the picked image read through Robolectric's content resolver. The other is an
 * icon pack whose resources PackResources fakes, browsed in IconPickerActivity. Each path opens
 * the form's icon dialog, picks a row by its title, feeds the started activity's result back to
 * the form by hand, and reads the icon from the Option the form returns on OK.
 */
package jp.pellelor.start.fragment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.GeneralFormActivity;
import jp.pellelor.start.activity.IconPickerActivity;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.data.Option;

/** A custom item icon in the forms, from an image app or through an icon pack. */
@RunWith(RobolectricTestRunner.class)
public class IconPickTest {

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The form MenuEditFragment opens for a new link; its address filled in. */
	private GeneralFormActivity form() {
		// AsyncTasks run inline, so anything the form or picker hands to them finishes before the
		// test reads the result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(App.getInstance(), GeneralFormActivity.class).putExtra("type", "UrlItem").putExtra("position", 4);
		GeneralFormActivity form = Robolectric.buildActivity(GeneralFormActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.url)).setText("http://e.x/");
		return form;
	}

	/** Installs package pkg, labelled pkg, with an activity answering filter. */
	private static void install(String pkg, IntentFilter filter) {
		ActivityInfo a = new ActivityInfo();
		a.packageName = pkg;
		a.name = pkg + ".Main";
		a.applicationInfo = new ApplicationInfo();
		a.applicationInfo.packageName = pkg;
		// The same name labels both the app and the activity, and pickIcon looks rows up by that
		// title.
		a.applicationInfo.nonLocalizedLabel = a.nonLocalizedLabel = pkg;
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = a.applicationInfo;
		ShadowPackageManager pm = shadowOf(App.getInstance().getPackageManager());
		pm.installPackage(p);
		pm.addOrUpdateActivity(a);
		pm.addIntentFilterForActivity(new ComponentName(pkg, a.name), filter);
	}

	/** Taps the form's icon and, in the icon picker, the row titled source; gives what it started, if anything. */
	private Intent pickIcon(GeneralFormActivity form, String source) {
		((ViewGroup) form.findViewById(R.id.icon_container)).getChildAt(0).performClick();
		settle();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		for (int i = 0; i < rows.getCount(); i++) {
			// Every row with a matching title is clicked, and nothing is clicked when none
			// matches.
			if (source.equals(((Item) rows.getItemAtPosition(i)).getTitle())) shadowOf(rows).performItemClick(i);
		}
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		// Null when the chosen row started no activity, as for the default icon.
		return started == null ? null : started.intent;
	}

	/** The option that OK returns. */
	private static Option option(GeneralFormActivity form) {
		form.findViewById(R.id.ok).performClick();
		// OK is clicked on every call, and the option is read from the result intent that the
		// click sets.
		return (Option) shadowOf(form).getResultIntent().getSerializableExtra("option");
	}

	/** The icon stored in the option, as a PNG data URI. */
	private static Bitmap storedIcon(GeneralFormActivity form) {
		Option option = option(form);
		assertTrue(option.getIcons().get(0).startsWith("data:image/png;base64,"));
		// The stored data URI is decoded back into a bitmap so its size can be checked.
		return ((BitmapDrawable) option.getIconsWithDecode().get(0)).getBitmap();
	}

	@Test
	public void anIconFromAnImageApp() throws Exception {
		IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
		images.addDataType("image/*");
		install("com.t.gallery", images);
		Uri photo = Uri.parse("content://com.t.gallery/2");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Each read of the photo's content URI gets a fresh stream holding a 200x200 PNG.
		shadowOf(App.getInstance().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));

		GeneralFormActivity form = form();
		Intent pick = pickIcon(form, "com.t.gallery");
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("com.t.gallery", pick.getComponent().getPackageName());
		// the picked image is gone
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/no/such.png"))));
		settle();
		assertEquals(App.getResString(R.string.msg_error_load_file), ShadowToast.getTextOfLatestToast());

		shadowOf(form).receiveResult(pickIcon(form, "com.t.gallery"), Activity.RESULT_OK, new Intent().setData(photo));
		// downsampled by a power of two towards 48dp
		assertEquals(50, storedIcon(form).getWidth());

		// "default" clears it
		assertNull(pickIcon(form, App.getResString(R.string.ui_default_icon)));
		// OK then returns an option without icons.
		assertNull(option(form).getIcons());
	}

	/** An icon pack's resources: res/xml/appfilter.xml naming two icons, of which it has one. */
	private static final class PackResources extends Resources {
		PackResources(Resources base) {
			// Built on the app's own assets, metrics and configuration, so only the overridden
			// lookups differ.
			super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
		}

		@Override
		public int getIdentifier(String name, String type, String pkg) {
			// appfilter as xml gives id 1 and ic_a as drawable gives 2. Anything else, ic_b
			// included, gives 0, the value for a missing resource, which is why the grid shows one
			// icon.
			return name.equals("appfilter") && type.equals("xml") ? 1 : name.equals("ic_a") && type.equals("drawable") ? 2 : 0;
		}

		@Override
		public XmlResourceParser getXml(int id) {
			// Whatever id is asked for, the same appfilter document comes back, each time in a
			// fresh parser.
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{com.t.a/com.t.a.Main}\" drawable=\"ic_a\"/>"
						+ "<item component=\"ComponentInfo{com.t.b/com.t.b.Main}\" drawable=\"ic_b\"/></resources>"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// XmlResourceParser is an interface, so a proxy wraps the plain pull parser. close
			// does nothing, and any other call is forwarded to the XmlPullParser method with the
			// same name and parameter types, so only methods XmlPullParser declares can be
			// answered.
			return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
					(proxy, method, args) -> method.getName().equals("close") ? null
							: XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
		}

		@Override
		public Drawable getDrawable(int id) {
			// Every drawable is a new 64x64 bitmap, which is the width checked after picking from
			// the pack.
			return new BitmapDrawable(this, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		}
	}

	@Test
	public void anIconFromAnIconPack() throws Exception {
		IntentFilter theme = new IntentFilter(Intent.ACTION_MAIN);
		// The pack is found through this theme category on a MAIN activity.
		theme.addCategory("com.anddoes.launcher.THEME");
		install("com.t.pack", theme);
		// Robolectric hands these resources out for the package com.t.pack.
		ShadowPackageManager.resources.put("com.t.pack", new PackResources(App.getInstance().getResources()));

		GeneralFormActivity form = form();
		Intent open = pickIcon(form, "com.t.pack");
		// The pack's row starts the icon picker and names the pack in the package extra.
		assertEquals("com.t.pack", open.getStringExtra("package"));
		IconPickerActivity picker = Robolectric.buildActivity(IconPickerActivity.class, open).setup().get();
		settle();
		// The title pairs the pack's label, here its package name, with the picker's own title.
		assertEquals("com.t.pack | " + App.getResString(R.string.ui_title_icon_picker), picker.getSupportActionBar().getTitle());
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		assertEquals(1, grid.getCount());
		// Picking the single cell finishes the picker, and its result goes back to the form just
		// as an image app's result does.
		grid.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(64, storedIcon(form).getWidth());

		// Up leaves without an icon
		picker = Robolectric.buildActivity(IconPickerActivity.class, open).setup().get();
		shadowOf(picker).clickMenuItem(android.R.id.home);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
