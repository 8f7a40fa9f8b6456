/*
 * Checks MainActivity end to end under Robolectric. The test starts it from the package's launcher
 * intent and clicks the choose button. It answers the pick first with a cancel and then with a PNG
 * served by the shadow content resolver. Finally it checks that ThirdAct is started with that
 * picture in Constant.imageBitmap.
 */
package mm.name.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	// The launcher's button picks a photo, which ThirdAct then gets as Constant.imageBitmap.
	@Test
	public void pickStartsEditorWithPhoto()
	{
		// Resolving the launcher intent proves that MainActivity is the activity the package
		// launches.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("mm.name.tattoo");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ShadowActivity sa = shadowOf(a);

		a.findViewById(R.id.choose).performClick();
		Intent pick = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled result must start no activity, since onActivityResult returns early.
		sa.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(sa.getNextStartedActivity());

		// A 40x30 PNG of one colour is registered at a content uri, so openInputStream in
		// MainActivity reads exactly these bytes.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(10, 200, 30));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

		a.findViewById(R.id.choose).performClick();
		sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(ThirdAct.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
		assertEquals(40, Constant.imageBitmap.getWidth());
		assertEquals(30, Constant.imageBitmap.getHeight());
		// The pixel at the centre must match exactly, which holds because PNG is lossless.
		assertEquals(Color.rgb(10, 200, 30), Constant.imageBitmap.getPixel(20, 15));
	}
}
