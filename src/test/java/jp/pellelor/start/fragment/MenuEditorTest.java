/*
 * Runs ConfigActivity under Robolectric against a menu.json written before each test. It drives
 * the MenuEditFragment through real touch events, list clicks, dialogs and the forms the editor
 * starts for result. Every test begins with launch(), which refreshes activity, editor and list.
 * show() must be called again after switching tabs, and settle() after anything that posts work to
 * the main looper. Results of started activities are fed back by hand with receiveResult, and the
 * saved files are read back after the controller is paused or destroyed.
 */
package jp.pellelor.start.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.activity.AddonPromptDialog;
import jp.pellelor.start.activity.ConfigActivity;
import jp.pellelor.start.activity.GeneralFormActivity;
import jp.pellelor.start.activity.ShortcutChooserActivity;
import jp.pellelor.start.activity.TutorialDialog;
import jp.pellelor.start.adapter.data.AutoCategoryItem;
import jp.pellelor.start.adapter.data.Item;
import jp.pellelor.start.adapter.data.PlusItem;
import jp.pellelor.start.util.CacheManager;

/** The menu editor: ConfigActivity's tabs, the "+" row, its choosers and forms; then the editor's rules. */
@RunWith(RobolectricTestRunner.class)
public class MenuEditorTest {

	// Root[Tools[Example], Notes]
	private static final String MENU = "{\"type\":\"RootItem\",\"data\":\"\",\"childs\":["
			+ "{\"type\":\"GroupItem\",\"data\":\"Tools\",\"childs\":["
			+ "{\"type\":\"UrlItem\",\"data\":\"{\\\"title\\\":\\\"Example\\\",\\\"url\\\":\\\"http://e.x/\\\"}\",\"childs\":[],\"option\":null}"
			+ "],\"option\":null},"
			+ "{\"type\":\"FileItem\",\"data\":\"{\\\"title\\\":\\\"Notes\\\",\\\"path\\\":\\\"/notes.txt\\\"}\",\"childs\":[],\"option\":null}"
			+ "],\"option\":null}";

	/**
	 * Kept so tests can pause, stop and destroy the activity, which is when the editor saves.
	 */
	private ActivityController<ConfigActivity> controller;
	private ConfigActivity activity;
	/**
	 * Both editor and list point at the fragment of the tab last passed to show().
	 */
	private MenuEditFragment editor;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every test starts from the MENU tree. The file must be written before launch(), because
		// the editor reads it when it loads.
		FileOutputStream out = App.getInstance().openFileOutput("menu.json", Context.MODE_PRIVATE);
		out.write(MENU.getBytes("UTF-8"));
		out.close();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the editor on its first tab. */
	private void launch() {
		controller = Robolectric.buildActivity(ConfigActivity.class).setup();
		activity = controller.get();
		settle();
		show(0);
	}

	private void show(int tab) {
		// The fragment list is taken to be in tab order, so index 0 is the menu.json editor and
		// index 1 the menu2.json one.
		editor = (MenuEditFragment) activity.getSupportFragmentManager().getFragments().get(tab);
		list = editor.listView;
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(App.getInstance().getFileStreamPath(file).toPath()), "UTF-8");
	}

	/** The rows, "+" for a PlusItem. */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Item item = (Item) list.getItemAtPosition(i);
			sb.append(i == 0 ? "" : ",").append(item instanceof PlusItem ? "+" : item.getTitle());
		}
		return sb.toString();
	}

	private View row(int position) {
		// Measuring and laying out at the list's current size creates child views for the rows.
		// getChildAt counts visible children, which matches the adapter position only while the
		// first row is on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(position);
	}

	private void tap(int position) {
		// Lays out the list before the click.
		row(position);
		shadowOf(list).performItemClick(position);
		settle();
	}

	private void touch(int action, long time, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses the row at from, drags it over the row at to and lets go. */
	private void drag(int from, int to) {
		View a = row(from), b = row(to);
		float x = list.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f, y2 = b.getTop() + b.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 0, x, y);
		// Math.signum gives -1 when the target is above and 1 when it is below, so the first move
		// goes 20 pixels towards the target before jumping to its centre. When the start and
		// target rows share a centre, the first move stays put.
		touch(MotionEvent.ACTION_MOVE, 50, x, y + Math.signum(y2 - y) * 20);
		touch(MotionEvent.ACTION_MOVE, 100, x, y2);
		touch(MotionEvent.ACTION_UP, 150, x, y2);
		settle();
	}

	/** Flings the row sideways. */
	private void fling(int position) {
		// The row's vertical centre stays fixed while x goes 10, 60, 200 within 20 ms, which makes
		// a fast sideways swipe.
		View v = row(position);
		float y = v.getTop() + v.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, 0, 10, y);
		touch(MotionEvent.ACTION_MOVE, 10, 60, y);
		touch(MotionEvent.ACTION_UP, 20, 200, y);
		settle();
	}

	private boolean undoEnabled() {
		// A fresh menu is created and prepared on every call, so its enabled state reflects the
		// undo state at that moment.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.menu_undo).isEnabled();
	}

	private void undo() {
		shadowOf(activity).clickMenuItem(R.id.menu_undo);
		settle();
	}

	/** Taps the "+" row at position and picks type in the type chooser. */
	private void add(int position, int type) {
		tap(position);
		// type is an index into the chooser's list, so the numbers the tests pass depend on the
		// order of the types there.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		shadowOf(types).performItemClick(type);
		settle();
	}

	/** The form the editor started last. */
	private GeneralFormActivity form() {
		// peek leaves the started intent queued, so ok() can still take it and match the result to
		// it.
		return Robolectric.buildActivity(GeneralFormActivity.class, shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
	}

	/** Taps OK in the form and hands its result to the editor. */
	private void ok(Activity form) {
		// OK must already be enabled, so a form with invalid input fails here.
		assertTrue(form.findViewById(R.id.ok).isEnabled());
		form.findViewById(R.id.ok).performClick();
		// The form's result code and intent go back to the editor as the activity result for the
		// intent it started.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		settle();
	}

	private static ShadowPackageManager pm() {
		return shadowOf(App.getInstance().getPackageManager());
	}

	/** Installs package com.t.NAME with activity cls labelled NAME, answering filter. */
	private static ComponentName install(String name, String cls, IntentFilter filter) {
		// The name doubles as the label the choosers show, and the package is com.t. plus that
		// name.
		ActivityInfo a = new ActivityInfo();
		a.packageName = "com.t." + name;
		a.name = a.packageName + "." + cls;
		a.nonLocalizedLabel = name;
		a.exported = true;
		a.applicationInfo = new ApplicationInfo();
		a.applicationInfo.packageName = a.packageName;
		PackageInfo p = new PackageInfo();
		p.packageName = a.packageName;
		p.applicationInfo = a.applicationInfo;
		pm().installPackage(p);
		pm().addOrUpdateActivity(a);
		ComponentName cn = new ComponentName(a.packageName, a.name);
		pm().addIntentFilterForActivity(cn, filter);
		return cn;
	}

	@Test
	public void editingTheMenusInTwoTabs() throws Exception {
		launch();
		// the first run shows the tutorial, and only the first
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof TutorialDialog);
		assertEquals("Tools,Notes,+", rows());
		// Tapping a closed group opens it, so its children and its own + row follow it. Tapping
		// the group again closes it.
		tap(0);
		assertEquals("Tools,Example,+,Notes,+", rows());
		tap(0);
		// Dragging Notes up onto Tools puts Notes before Tools.
		drag(1, 0);
		assertEquals("Notes,Tools,+", rows());
		// Flinging row 1 deletes Tools, and undo puts it back in place.
		fling(1);
		assertEquals("Notes,+", rows());
		undo();
		assertEquals("Notes,Tools,+", rows());

		// the second tab edits menu2.json, which starts empty
		activity.getSupportActionBar().getTabAt(1).select();
		settle();
		show(1);
		assertTrue(editor.isVisible());
		assertEquals("+", rows());
		// Choice 8 adds a running-task item straight away, titled with its string resource.
		add(0, 8);
		assertEquals(App.getResString(R.string.item_running_task) + ",+", rows());

		// leaving the screen saves both
		controller.pause().stop().destroy();
		// Notes was moved before Tools, so the saved root's first child is now the FileItem.
		assertTrue(read("menu.json").startsWith("{\"type\":\"RootItem\",\"data\":\"\",\"childs\":[{\"type\":\"FileItem\""));
		assertTrue(read("menu2.json").contains("\"type\":\"RunningTaskItem\""));
		launch();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void plusOffersTheTypesAndAddsSpecialGroupsAtOnce() throws Exception {
		launch();
		// Row 2 is the root's + row.
		tap(2);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Without the auto-category add-on the chooser lists 12 types.
		assertEquals(12, ((ListView) chooser.findViewById(android.R.id.list)).getCount());
		chooser.dismiss();
		// bookmarks without their add-on: added, and the add-on is offered
		add(2, 11);
		assertEquals("Tools,Notes," + App.getResString(R.string.item_bookmark) + ",+", rows());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof AddonPromptDialog);

		// the auto-category add-on brings a 13th type, whose item starts the add-on's update
		PackageInfo addon = new PackageInfo();
		addon.packageName = "jp.pellelor.start.addon.autocategory";
		addon.applicationInfo = new ApplicationInfo();
		addon.applicationInfo.packageName = addon.packageName;
		// Installing the bare package, with no activity or service registered, is enough for the
		// chooser to grow to 13 entries.
		pm().installPackage(addon);
		// Opening Tools makes row 2 the + row inside it, so the new item lands at position 2, in
		// Tools.
		tap(0);
		tap(2);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		assertEquals(13, types.getCount());
		shadowOf(types).performItemClick(12);
		settle();
		assertTrue(list.getItemAtPosition(2) instanceof AutoCategoryItem);
		Intent service = shadowOf(activity).getNextStartedService();
		// The first started service may belong to the app itself, and the add-on's service is then
		// the next one.
		if (service.getComponent().getPackageName().equals(activity.getPackageName())) service = shadowOf(activity).getNextStartedService();
		assertEquals(addon.packageName + ".service.UpdateDatabaseService", service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("run_once", false));
	}

	@Test
	public void appsAreAddedOneByTapOrSeveralBySelection() throws Exception {
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		install("alpha", "Main", launcher);
		install("beta", "Main", launcher);
		// The cache is cleared so the app chooser sees the two packages installed above. It is
		// cleared again at the end so that later tests don't see them.
		CacheManager.getInstance().clear();
		launch();
		// Choice 1 opens the app chooser.
		add(2, 1);
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView apps = (ListView) chooser.findViewById(android.R.id.list);
		assertEquals("alpha", ((Item) apps.getItemAtPosition(0)).getTitle());
		// A plain tap adds the app and closes the chooser at once.
		shadowOf(apps).performItemClick(0);
		assertFalse(chooser.isShowing());
		assertEquals("Tools,Notes,alpha,+", rows());

		add(3, 1);
		chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		apps = (ListView) chooser.findViewById(android.R.id.list);
		// a long press starts selecting several, the pressed one first
		apps.getOnItemLongClickListener().onItemLongClick(apps, null, 1, 0);
		// The positive button adds the selection and is enabled only while something is selected.
		Button add = chooser.getButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(add.isEnabled());
		// unselected again, nothing is left to add
		shadowOf(apps).performItemClick(1);
		assertFalse(add.isEnabled());
		// Beta is selected again, and alpha joins the selection.
		shadowOf(apps).performItemClick(1);
		shadowOf(apps).performItemClick(0);
		assertTrue(add.isEnabled());
		assertTrue(chooser.isShowing());
		add.performClick();
		assertFalse(chooser.isShowing());
		// Both land after the first alpha in the chooser's order, alpha before beta, although beta
		// was selected first.
		assertEquals("Tools,Notes,alpha,alpha,beta,+", rows());
		CacheManager.getInstance().clear();
	}

	@Test
	public void aShortcutMadeByAnotherApp() throws Exception {
		// The package answers ACTION_CREATE_SHORTCUT, so it is listed as a shortcut maker.
		ComponentName maker = install("dialer", "MakeShortcut", new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
		launch();
		add(2, 2);
		// Choice 2 started the shortcut chooser for result. Its intent is reused to build that
		// activity and to hand its result back.
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		ShortcutChooserActivity chooser = Robolectric.buildActivity(ShortcutChooserActivity.class, open).setup().get();
		settle();
		ListView makers = (ListView) chooser.findViewById(R.id.shortcut_chooser);
		assertEquals("dialer", ((Item) makers.getItemAtPosition(0)).getTitle());
		shadowOf(makers).performItemClick(0);
		Intent make = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(maker, make.getComponent());

		// What the maker returns: a name, the intent to run and a 4x4 icon.
		Intent made = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Bob")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		shadowOf(chooser).receiveResult(make, Activity.RESULT_OK, made);
		// Receiving the maker's result finishes the chooser, which passes it on as its own result.
		assertTrue(chooser.isFinishing());
		shadowOf(activity).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();
		assertEquals("Tools,Notes,Call Bob,+", rows());
		controller.pause();
		// The shortcut's details are JSON inside the item's data string, hence the escaped quotes.
		// Its type is the maker's label, and its icon is stored as a data URI.
		assertTrue(read("menu.json").contains("\\\"type\\\":\\\"dialer\\\",\\\"package_name\\\":\\\"com.t.dialer\\\",\\\"icon\\\":\\\"data:image"));
	}

	@Test
	public void aLinkFormRefusesAnFtpAddress() throws Exception {
		launch();
		// Choice 3 opens the link form.
		add(2, 3);
		GeneralFormActivity form = form();
		EditText url = (EditText) form.findViewById(R.id.url);
		url.setText("ftp://e.x/");
		assertFalse(form.findViewById(R.id.ok).isEnabled());
		assertEquals(View.VISIBLE, form.findViewById(R.id.url_error).getVisibility());
		// Spaces before and after an https address still pass.
		url.setText(" https://e.x/ ");
		assertEquals(View.GONE, form.findViewById(R.id.url_error).getVisibility());
		// a blank title becomes the type's name
		ok(form);
		assertEquals("Tools,Notes," + App.getResString(R.string.item_url) + ",+", rows());
	}

	@Test
	public void aLongPressEditsTheItem() throws Exception {
		File diary = new File(App.getInstance().getFilesDir(), "diary.txt");
		// A real file, so that the form later accepts its path.
		diary.createNewFile();
		launch();
		// Row 1 is Notes, and a long press on it opens the file form filled with its current
		// values.
		list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 0);
		GeneralFormActivity form = form();
		EditText title = (EditText) form.findViewById(R.id.title), path = (EditText) form.findViewById(R.id.path);
		assertEquals("Notes", title.getText().toString());
		title.setText("Diary");
		path.setText("/no/such.txt");
		assertFalse(form.findViewById(R.id.ok).isEnabled());
		assertEquals(View.VISIBLE, form.findViewById(R.id.path_error).getVisibility());
		path.setText(diary.getPath());
		ok(form);
		assertEquals("Tools,Diary,+", rows());
		controller.pause();
		// The path sits inside the nested JSON. There each '/' is first written as \/ and then
		// escaped again within the outer string, which gives \\\/ in the file.
		assertTrue(read("menu.json").contains("\\\"title\\\":\\\"Diary\\\",\\\"path\\\":\\\"" + diary.getPath().replace("/", "\\\\\\/")));
	}

	@Test
	public void whatMayBeDraggedWhere() throws Exception {
		launch();
		tap(0);
		assertEquals("Tools,Example,+,Notes,+", rows());
		// a "+" row does not move, and an open group does not go into itself
		drag(2, 0);
		drag(0, 1);
		assertEquals("Tools,Example,+,Notes,+", rows());
		// Refused moves leave nothing to undo.
		assertFalse(undoEnabled());
		// a drop on the last "+" keeps it last
		drag(3, 4);
		assertEquals("Tools,Example,+,Notes,+", rows());
		// moving down puts the row after the target, moving up before it
		drag(1, 3);
		assertEquals("Tools,+,Notes,Example,+", rows());
		// Notes, moved up onto Tools' + row, goes before that row and so into Tools.
		drag(2, 1);
		assertEquals("Tools,Notes,+,Example,+", rows());
		assertEquals("Tools", editor.adapter.getItemAt(1).getParent().getTitle());
	}

	@Test
	public void deleteAndOneLevelOfUndo() throws Exception {
		launch();
		tap(0);
		// A fling on a + row deletes nothing and records nothing to undo.
		fling(2);
		assertEquals("Tools,Example,+,Notes,+", rows());
		assertFalse(undoEnabled());
		fling(3);
		assertEquals("Tools,Example,+,+", rows());
		// an open group goes with its rows
		fling(0);
		assertEquals("+", rows());
		assertTrue(undoEnabled());
		// Only the last deletion is kept. Tools returns closed while Notes does not, and a second
		// undo changes nothing.
		undo();
		assertEquals("Tools,+", rows());
		assertFalse(undoEnabled());
		undo();
		assertEquals("Tools,+", rows());
		// the restored group has its "+" row again
		tap(0);
		assertEquals("Tools,Example,+,+", rows());
	}

	@Test
	public void whatIsSaved() throws Exception {
		// leaving before the menu has loaded cancels the load and keeps the file
		ShadowPausedAsyncTask.overrideExecutor(work -> { });
		launch();
		controller.pause();
		settle();
		// loaded is still false after pausing, and menu.json holds exactly what setUp wrote.
		assertFalse(editor.loaded);
		assertEquals(MENU, read("menu.json"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// a form's result for a row that holds another type by now is dropped
		launch();
		// Position 0 holds the GroupItem Tools, so a result that claims a FileItem there is
		// ignored. The rows stay as they were and there is nothing to undo.
		Intent edit = new Intent().putExtra("type", "FileItem").putExtra("position", 0).putExtra("data", "x");
		editor.onActivityResult(2, Activity.RESULT_OK, edit);
		assertEquals("Tools,Notes,+", rows());
		assertFalse(undoEnabled());
	}
}
