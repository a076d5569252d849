package com.garberia.firstaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, runs the app in its Robolectric host from the
 * launcher named in the manifest, lets the splash pass and writes a PNG of the screen then shown.
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		server.StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Robolectric records the activity the launcher screen starts without running it, so the
		// screen shown next is built by hand from the recorded intent.
		Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup();
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		intent = shadowOf(app).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(AppHost.activityClass(intent), intent).setup().get();
		// A fixed pause before draining the looper, so results posted from other threads land
		// before the screenshot is drawn.
		Thread.sleep(500);
		AppHost.idle();
		View screen = shown.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size from the w360dp-h640dp qualifiers;
		// NATIVE graphics mode is what makes draw() give real pixels.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		// A fixed name in the JVM temp directory, so each run overwrites the last picture.
		File file = new File(System.getProperty("java.io.tmpdir"), "FirstAid-start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + file.getAbsolutePath() + " shows " + shown.getClass().getName());
	}
}
