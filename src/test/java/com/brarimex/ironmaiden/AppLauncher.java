/*
 * Runs the launcher activity under Robolectric from a plain main method. main turns the optional
 * page argument into the navigationPage system property, since JUnitCore gives the test no
 * arguments, then runs this class, prints each failure trace and exits 0 or 1. start looks up the
 * package's launch intent, adds the page as the NAVIGATION_PAGE extra, builds the activity through
 * setup and visible and idles the main looper. It then prints the shown texts, the WebView's last
 * loaded URL and the banner slot's first child, and saves the drawn decor view.
 */
package com.brarimex.ironmaiden;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test: launches the manifest's launcher activity in Robolectric, the host here,
 * prints what the screen shows and writes a PNG of the window. An optional argument is the
 * com.brarimex.ironmaiden.NAVIGATION_PAGE extra, such as /b.html.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
	public static void main(String[] args)
	{
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// An absent argument becomes an empty string, which start puts into the extra as it is.
		System.setProperty("navigationPage", (args.length > 0) ? args[0] : "");
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure failure : result.getFailures())
		{
			System.out.println(failure.getTrace());
		}
		// Exit status is 0 only when every test passed, else 1.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static void printTexts(View view)
	{
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Depth first, so texts print in view tree order; for a plain view the instanceof test in
		// the loop condition ends the loop at once.
		for (int i = 0; (view instanceof ViewGroup) && (i < ((ViewGroup) view).getChildCount()); i++)
		{
			printTexts(((ViewGroup) view).getChildAt(i));
		}
	}

	@Test
	public void start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch.putExtra("com.brarimex.ironmaiden.NAVIGATION_PAGE", System.getProperty("navigationPage"));
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs tasks still queued on the main looper, so posted work is done before the window is
		// read.
		ShadowLooper.idleMainLooper();

		View window = activity.getWindow().getDecorView();
		System.out.println("Started " + launcher.getName() + "; the window shows (title, menu items, banner):");
		printTexts(window);
		System.out.println("WebView loaded: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		System.out.println("Banner slot holds: " + ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildAt(0));

		// createBitmap needs a positive width and height, which the visible, laid-out window
		// supplies.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: target/screen.png");
	}
}
