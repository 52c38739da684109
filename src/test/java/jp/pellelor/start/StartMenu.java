/*
 * A runnable example outside the suite. It installs three apps, finds the launcher activity the
 * way the system would, starts it, waits for the app list to fill, then prints each row's title.
 */
package jp.pellelor.start;

import static jp.pellelor.start.activity.MainActivityTest.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start example (not a *Test, so the suite skips it): the host's part only. Robolectric
 * has created App; this installs a few apps, launches the launcher activity the manifest names,
 * lets the menu load and prints the rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMenu {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		install("com.example.calculator", "Calculator", true, null);
		install("com.example.camera", "Camera", true, null);
		install("com.example.clock", "Clock", true, null);

		// the launcher activity of this package, as the manifest declares it
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolves through the manifest's intent filters, so the launcher activity's class name is
		// not hard-coded here.
		ResolveInfo main = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(main.activityInfo.packageName, main.activityInfo.name);
		// The class is loaded from the resolved name, hence the unchecked cast.
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(main.activityInfo.name), launch).setup().get();

		// the menu loads in a background task and is shown on the main thread
		ListView list = (ListView) activity.findViewById(R.id.apps);
		// Polls up to 200 times at 20 ms each (about 4 s), stopping once the list has a row;
		// idling each time delivers the background task's result.
		for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Menu of " + main.activityInfo.name + ":");
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row is a view that contains a title TextView.
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			System.out.println("  " + title.getText());
		}
	}
}
