/*
 * Builds icon-pack apps with aapt, registers them with the shadow package manager and checks what
 * IconThemes and IconLoader make of them. loadIconTheme reads the pack's appfilter (res/xml first,
 * then assets) into a component-to-drawable map plus scale, back and mask names, and a shader list
 * from shader.xml when that option is on. IconLoader then gives each app the pack drawable, the
 * system icon or, with the blank option, nothing; MainActivity shows these icons in its rows.
 */
package jp.pellelor.start.util;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static jp.pellelor.start.activity.MainActivityTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.MainActivity;
import jp.pellelor.start.activity.MainActivityTest;

/**
 * App icons from an icon pack. The pack is another app: the test builds its resources (res/xml/appfilter.xml,
 * drawables, res/xml/shader.xml or assets/appfilter.xml) with aapt, as its apk would hold them, and the device's
 * package manager hands them out for that package.
 */
@RunWith(RobolectricTestRunner.class)
public class IconThemesTest {

	/**
	 * A color resource, so a pack icon made from it arrives as a ColorDrawable of 0xff00ff00 and
	 * is easy to tell from a system icon.
	 */
	static final String GREEN = "<color xmlns:android=\"http://schemas.android.com/apk/res/android\" android:color=\"#ff00ff00\"/>";

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** Installs pack PKG whose files are path, text pairs under the apk's root (res/..., assets/...). */
	private static void installPack(String pkg, String... files) throws Exception {
		File dir = Files.createTempDirectory("pack").toFile();
		write(new File(dir, "AndroidManifest.xml"), "<manifest package=\"" + pkg + "\"/>");
		// Every pack holds the drawable "green" that filter items name.
		write(new File(dir, "res/drawable/green.xml"), GREEN);
		// Created even when empty, since aapt is always given the assets directory.
		new File(dir, "assets").mkdirs();
		for (int i = 0; i < files.length; i += 2) write(new File(dir, files[i]), files[i + 1]);
		File apk = new File(dir, "pack.apk");
		// -I links against the framework resources at this host path; any nonzero exit fails the
		// test before the pack is registered.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
				"-A", dir + "/assets", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
				.inheritIO().start();
		assertEquals(0, aapt.waitFor());
		AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		shadowOf(App.getInstance().getPackageManager()).installPackage(p);
		// Built with the app's display metrics and configuration, so the pack's drawables resolve
		// as for the app itself.
		ShadowPackageManager.resources.put(pkg, new Resources(assets, App.getRes().getDisplayMetrics(),
				App.getRes().getConfiguration()));
	}

	private static String filter(String... items) {
		StringBuilder sb = new StringBuilder("<resources>");
		for (String item : items) sb.append(item);
		return sb.append("</resources>").toString();
	}

	private static String item(String component, String drawable) {
		return "<item component=\"" + component + "\" drawable=\"" + drawable + "\"/>";
	}

	private static Drawable icon(ComponentName cn) {
		return IconLoader.getInstance().getIcon(cn);
	}

	@Before
	public void setUp() {
		// Async tasks run on the calling thread, so icon loading finishes before the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the loader, the app cache and the settings outlive App between tests: start from none, as a new process does
		IconLoader.getInstance().iconCache.evictAll();
		CacheManager.getInstance().clear();
		set("pref_app_icon_pack", "");
	}

	@Test
	public void menuRowsShowThePackIconOfTheirAppAndTheSystemIconOtherwise() throws Exception {
		ComponentName alpha = install("com.i.alpha", null, true, null);
		ComponentName beta = install("com.i.beta", null, true, null);
		Bitmap betaIcon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Beta gets a bitmap icon, so its row can be matched to this exact bitmap.
		shadowOf(App.getInstance().getPackageManager()).addActivityIcon(beta, new BitmapDrawable(App.getRes(), betaIcon));
		installPack("com.i.pack", "res/xml/appfilter.xml",
				filter(item("ComponentInfo{" + alpha.flattenToString() + "}", "green")));
		// The menu holds alpha then beta, so row 0 is alpha's and row 1 beta's.
		MainActivityTest.write("menu.json", "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[{\"type\":\"AppItem\",\"data\":\""
				+ alpha.flattenToString() + "\"},{\"type\":\"AppItem\",\"data\":\"" + beta.flattenToString() + "\"}]}");
		set("pref_app_icon_pack", "com.i.pack");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idled so posted work finishes before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.apps);
		Drawable first = ((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable();
		assertEquals(0xff00ff00, ((ColorDrawable) first).getColor());
		Drawable second = ((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable();
		assertEquals(betaIcon, ((BitmapDrawable) second).getBitmap());
	}

	@Test
	public void appFilterMapsWellFormedEntriesAndTheBlankOptionDropsTheRest() throws Exception {
		// Entries, in order: gamma twice (the later "green" wins), delta with no package, beta
		// without the ComponentInfo{} wrapper, one with no slash, epsilon naming a drawable the
		// pack lacks, an upper-case ITEM tag, theta with an empty drawable, then scale, back and
		// mask tags.
		installPack("com.i.filter", "res/xml/appfilter.xml", filter(
				item("ComponentInfo{com.i.gamma/com.i.gamma.Main}", "missing"),
				item("ComponentInfo{com.i.gamma/com.i.gamma.Main}", "green"),
				item("ComponentInfo{/com.i.delta.Main}", "green"),
				item("com.i.beta/com.i.beta.Main", "green"),
				item("ComponentInfo{a}", "green"),
				item("ComponentInfo{com.i.epsilon/com.i.epsilon.Main}", "missing"),
				"<ITEM component=\"ComponentInfo{com.i.zeta/com.i.zeta.Main}\" drawable=\"green\"/>",
				item("ComponentInfo{com.i.theta/com.i.theta.Main}", ""),
				"<scale factor=\"0.75\"/><iconback img1=\"back1\" img2=\"back2\" other=\"x\"/><iconmask img=\"mask\"/>"));
		IconTheme theme = IconThemes.loadIconTheme(App.getInstance(), "com.i.filter");
		// Kept: the last gamma, the package-less delta, epsilon despite its missing drawable, and
		// zeta; dropped: the unwrapped beta, the slashless entry and theta's empty name. TreeMap
		// orders the keys so the string is stable.
		assertEquals("{/com.i.delta.Main=green, com.i.epsilon/com.i.epsilon.Main=missing,"
				+ " com.i.gamma/com.i.gamma.Main=green, com.i.zeta/com.i.zeta.Main=green}",
				new TreeMap<Object, Object>(theme.components).toString());
		assertEquals(0.75f, theme.scale, 0);
		// The back names come from img1 and img2; the other attribute is left out.
		assertEquals("[back1, back2]", theme.iconBacks.toString());
		assertEquals("[mask]", theme.iconMasks.toString());

		set("pref_app_icon_pack", "com.i.filter");
		List<Object> icons = new ArrayList<Object>();
		for (String name : new String[] {"gamma", "delta", "beta", "epsilon"}) {
			Drawable d = icon(install("com.i." + name, null, true, null));
			// Labels each icon: a ColorDrawable is taken as the pack's green, an adaptive one as
			// the system's.
			icons.add(d instanceof ColorDrawable ? "pack" : d instanceof AdaptiveIconDrawable ? "system" : d);
		}
		// the whole name, then the class alone; an unmapped app or a missing drawable gets the system's (adaptive) icon
		assertEquals("[pack, pack, system, system]", icons.toString());
		set("pref_app_icon_pack_blank", true);
		// With the blank option the unmapped beta and epsilon, whose drawable is missing, get no
		// icon at all.
		assertNull(icon(install("com.i.beta", null, true, null)));
		assertNull(icon(install("com.i.epsilon", null, true, null)));
	}

	@Test
	public void assetsAppFilterIsTheFallbackAndAMissingPackHasNoTheme() throws Exception {
		installPack("com.i.assets", "assets/appfilter.xml",
				filter(item("ComponentInfo{com.i.eta/com.i.eta.Main}", "green")));
		IconTheme theme = IconThemes.loadIconTheme(App.getInstance(), "com.i.assets");
		// No res/xml/appfilter.xml here, so the assets copy is read.
		assertEquals("{com.i.eta/com.i.eta.Main=green}", theme.components.toString());
		// A pack with neither appfilter file, like a package never installed, yields no theme.
		installPack("com.i.empty");
		assertNull(IconThemes.loadIconTheme(App.getInstance(), "com.i.empty"));
		assertNull(IconThemes.loadIconTheme(App.getInstance(), "com.i.absent"));
	}

	@Test
	public void shaderIsReadOnlyWithItsOptionAndEachTypeLetterPicksItsShader() throws Exception {
		installPack("com.i.shaded", "res/xml/appfilter.xml", filter(), "res/xml/shader.xml",
				"<shader><exec t=\"OA\" m=\"w\" v=\"0.5\"/><exec t=\"BR\" m=\"M\" v=\"OH\"/><exec t=\"OG\" m=\"D\" v=\"1\"/>"
				+ "<exec t=\"OB\" m=\"A\" v=\"IA\"/><exec t=\"OA\" m=\"S\" v=\"2\"/></shader>");
		installPack("com.i.bad", "res/xml/appfilter.xml", filter(), "res/xml/shader.xml",
				"<shader><exec t=\"OA\" m=\"W\" v=\"1\"/><exec t=\"OA\" m=\"X\" v=\"1\"/></shader>");
		set("pref_app_icon_pack_shader", false);
		// The theme still loads; only its shader is left out.
		assertNull(IconThemes.loadIconTheme(App.getInstance(), "com.i.shaded").shader);

		set("pref_app_icon_pack_shader", true);
		ShaderParser shader = IconThemes.loadIconTheme(App.getInstance(), "com.i.shaded").shader;
		List<String> kinds = new ArrayList<String>();
		for (Object s : shader.shaders) kinds.add(s.getClass().getSimpleName());
		// The m letter picks the class: t "OA" gives WaveShader with "w" and ScaleShader with "S".
		assertEquals("[WaveShader, MixShader, DiffuseShader, AlphaShader, ScaleShader]", kinds.toString());
		ShaderSpec mix = ((Shader) shader.shaders.get(1)).spec;
		// The indices parsed from the second entry, t "BR", m "M", v "OH".
		assertEquals("2 1 1 4", mix.prefixIndex + " " + mix.channelIndex + " " + mix.levelIndex + " " + mix.subIndex);
		// A numeric v such as "0.5" is kept as numericValue.
		assertEquals(0.5, ((Shader) shader.shaders.get(0)).spec.numericValue, 0);
		// one entry of an unknown type or a bad spec: the pack has no shader at all
		assertNull(IconThemes.loadIconTheme(App.getInstance(), "com.i.bad").shader);
		try {
			new ShaderParser().addShader("XA", "W", "1");
			// AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
			// the test when no exception is thrown.
			throw new AssertionError("bad prefix accepted");
		} catch (IllegalArgumentException e) {
			assertEquals("parse error.", e.getMessage());
		}
	}
}
