/*
 * Starts the photo upload screen directly, picks the album option in the dialog shown at setup,
 * and checks that it asks for any image content. It then returns an 800 by 600 PNG through a
 * content URI registered with the resolver. The app must keep a 150 by 150 bitmap, and the screen
 * must be finishing. Native graphics mode lets the PNG be encoded and decoded for real.
 */
package com.garberia.firstaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garberia.firstaid.util.upload.MyUpLoad;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The photo upload screen (registered, started directly): album pick, decode, save, square crop, kept. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyUpLoadTest extends AppHost {
	@Test
	public void albumPictureIsDecodedCroppedAndKept() {
		MyUpLoad upload = Robolectric.buildActivity(MyUpLoad.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The source is not square, so a 150 by 150 result shows both a crop and a scale.
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The resolver serves these bytes when the screen opens this URI.
		shadowOf(upload.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

		Bitmap kept = app().getBitmap();
		assertEquals(150, kept.getWidth());
		assertEquals(150, kept.getHeight());
		assertTrue(upload.isFinishing());
	}
}
