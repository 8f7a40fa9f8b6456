/*
 * Drives ThirdAct under Robolectric. Each test opens it over a fresh 300x400 blue photo, clicks
 * its buttons and touches the text layer, then checks what is drawn from pixel bounds of a colour
 * in snapshots. idle runs the main looper's queued tasks after clicks, so their follow-up work is
 * done before the checks. saved lists the output folder, so a test can find the file it made and
 * delete it. Constant.imageBitmap and Constant.app_name are static and outlive a test, so start
 * resets the photo and saveFails restores the name.
 */
package mm.name.tattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import touch.code.PhotoSortrView;

@RunWith(RobolectricTestRunner.class)
public class ThirdActTest
{
	ThirdAct a;
	/**
	 * ps is the first child of relAddText, the layer that holds and draws the texts.
	 */
	View ps;

	@Before
	public void start()
	{
		Constant.imageBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Constant.imageBitmap.eraseColor(Color.BLUE);
		a = Robolectric.buildActivity(ThirdAct.class).setup().get();
		idle();
		ps = ((RelativeLayout) a.findViewById(R.id.relAddText)).getChildAt(0);
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	Dialog openDialog()
	{
		// Returns the dialog shown most recently, taken to be the one the addText button opened.
		a.findViewById(R.id.addText).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	void addText(String text, int button)
	{
		Dialog dia = openDialog();
		((EditText) dia.findViewById(R.id.edt)).setText(text);
		dia.findViewById(button).performClick();
		idle();
		// The dialog closing shows that the style button accepted the text.
		assertFalse(dia.isShowing());
	}

	static Bitmap shot(View v)
	{
		// Draws v into a new bitmap of v's size. v must be laid out, since createBitmap rejects a
		// width or height of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	// The bounds of the pixels within tol of colour c in every channel (alpha too).
	static Rect box(Bitmap b, int c, int tol)
	{
		Rect r = new Rect();
		for (int y = 0; y < b.getHeight(); y++)
		{
			for (int x = 0; x < b.getWidth(); x++)
			{
				int p = b.getPixel(x, y);
				if (Math.abs(Color.alpha(p) - Color.alpha(c)) <= tol && Math.abs(Color.red(p) - Color.red(c)) <= tol
						&& Math.abs(Color.green(p) - Color.green(c)) <= tol && Math.abs(Color.blue(p) - Color.blue(c)) <= tol)
				{
					// union grows r to cover this pixel, and with no match r stays empty. For
					// example, matches at (2,3) and (5,1) give left 2, top 1, right 6 and bottom
					// 4.
					r.union(x, y, x + 1, y + 1);
				}
			}
		}
		return r;
	}

	static Rect frame(View v)
	{
		// Uses getX and getY, so a translation made with setX or setY, as on the border, is
		// counted.
		return new Rect((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getWidth(), (int) v.getY() + v.getHeight());
	}

	static MotionEvent ev(int action, float... xy)
	{
		// xy holds one x,y pair per pointer, and pointer i gets id i, so index and id agree.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	List<File> saved()
	{
		// A folder that does not exist gives null, which is read as no files.
		File[] f = new File("/sdcard/MyName Tattoo").listFiles();
		return f == null ? Arrays.<File>asList() : Arrays.asList(f);
	}

	// The photo is relImg's background, ps_view relAddText's only child, the banner slot an AdView.
	@Test
	public void editorOpens()
	{
		assertSame(Constant.imageBitmap, ((BitmapDrawable) a.findViewById(R.id.relImg).getBackground()).getBitmap());
		assertEquals(1, ((RelativeLayout) a.findViewById(R.id.relAddText)).getChildCount());
		assertTrue(ps instanceof PhotoSortrView);
		assertTrue(((RelativeLayout) a.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
	}

	// Empty text is refused; a picked colour and a style button add the text; all 22 styles load.
	@Test
	public void addText()
	{
		Dialog dia = openDialog();
		dia.findViewById(R.id.t1).performClick();
		assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
		assertTrue(dia.isShowing());

		dia.findViewById(R.id.linColor).performClick();
		idle();
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		View square = pick.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// A press and release at the top right of the saturation and brightness square picks full
		// saturation and brightness; with the picker's starting hue the test expects pure red.
		square.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, square.getWidth(), 0));
		square.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, square.getWidth(), 0));
		pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.RED, ((ColorDrawable) dia.findViewById(R.id.imgColor).getBackground()).getColor());

		((EditText) dia.findViewById(R.id.edt)).setText("Hi");
		dia.findViewById(R.id.t5).performClick();
		idle();
		assertFalse(dia.isShowing());
		// A tolerance of 40 lets anti-aliased edge pixels count as text.
		Rect text = box(shot(ps), Color.RED, 40);
		// The cap height of a 200 px face, drawn at full size.
		assertTrue(text.height() > 120 && text.height() < 200);
		assertTrue(text.width() > 0);

		// a.tattoo_id lists the style buttons; each must load its face and close the dialog.
		for (int id : a.tattoo_id)
		{
			addText("Ag", id);
		}
	}

	// One finger drags the selected text, two pinch it; the border frames it.
	@Test
	public void moveAndSize()
	{
		addText("Hi", R.id.t1);
		View border = a.findViewById(R.id.relBorder);
		Rect t = box(shot(ps), Color.BLACK, 40);
		assertEquals(View.VISIBLE, border.getVisibility());
		// The border must enclose the drawn text.
		assertTrue(frame(border).contains(t));

		float x = t.centerX(), y = t.centerY();
		// Each move adds its change from the last point, so the two moves shift the text by 30,20
		// in all.
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 15, y + 10));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 30, y + 20));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x + 30, y + 20));
		idle();
		Rect m = box(shot(ps), Color.BLACK, 40);
		// Allows 1 px for the rounding of the drawable bounds.
		assertEquals(t.left + 30, m.left, 1);
		assertEquals(t.top + 20, m.top, 1);
		assertTrue(frame(border).contains(m));

		x = m.centerX();
		y = m.centerY();
		// The second finger lands 40 px from the first, which sets startDist. Moving both to 20 px
		// apart halves the scale.
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x - 20, y));
		// The shifted 1 puts this action on pointer index 1.
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x - 10, y, x + 10, y));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y));
		ps.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x - 10, y));
		idle();
		Rect s = box(shot(ps), Color.BLACK, 40);
		// Scaling keeps the text's centre, so the width halves within 3 px while the centre stays
		// within 2.
		assertEquals(m.width() / 2f, s.width(), 3);
		assertEquals(m.centerX(), s.centerX(), 2);
		assertTrue(frame(border).contains(s));
		// The border shrinks with the text: it stays under roughly 0.6 of the old width plus a
		// margin.
		assertTrue(frame(border).width() < 0.6 * m.width() + 40);
	}

	// Remove Text leaves no text over the unchanged photo.
	@Test
	public void removeTexts()
	{
		addText("Hi", R.id.t1);
		addText("Yo", R.id.t2);
		a.findViewById(R.id.removeText).performClick();
		idle();
		// With no texts, the layer draws nothing, matching a fully transparent bitmap; the photo
		// belongs to relImg, not ps.
		assertTrue(shot(ps).sameAs(Bitmap.createBitmap(ps.getWidth(), ps.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.relBorder).getVisibility());
		assertSame(Constant.imageBitmap, ((BitmapDrawable) a.findViewById(R.id.relImg).getBackground()).getBitmap());
	}

	// Save writes relImg, photo and text without the border, as a JPEG.
	@Test
	public void save()
	{
		List<File> before = saved();
		addText("Hi", R.id.t1);
		a.findViewById(R.id.save).performClick();
		assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
		File f = null;
		for (File g : saved())
		{
			// Keeps the last listed file that was not there before, which is the one Save made.
			f = before.contains(g) ? f : g;
		}
		Bitmap jpg = BitmapFactory.decodeFile(f.getPath());
		f.delete();
		// The name must be eight digits, an underscore, six digits, then _Image.jpg.
		assertTrue(f.getName().matches("\\d{8}_\\d{6}_Image\\.jpg"));
		View img = a.findViewById(R.id.relImg);
		assertEquals(img.getWidth(), jpg.getWidth());
		assertEquals(img.getHeight(), jpg.getHeight());
		// Pixel (3,3) is plain photo: blue within the JPEG's loss.
		assertEquals(0, Color.red(jpg.getPixel(3, 3)), 8);
		assertEquals(255, Color.blue(jpg.getPixel(3, 3)), 8);
		assertFalse(box(jpg, Color.BLACK, 40).isEmpty());
		assertTrue(box(jpg, 0xFF00E5FF, 40).isEmpty());
	}

	// Share saves a new JPEG and offers it to ACTION_SEND image/jpeg.
	@Test
	public void share()
	{
		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream uri's path is the file on disk; a successful delete proves it was written.
		File f = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(f.getPath().startsWith("/sdcard/MyName Tattoo/"));
		assertTrue(f.delete());
	}

	// Where the folder can't be made, neither Save nor Share claims a file.
	@Test
	public void saveFails() throws Exception
	{
		// Constant.app_name is set to the name of a plain file in /sdcard, so a folder of that
		// name can't be made there.
		File no = File.createTempFile("tattoo", ".txt", new File("/sdcard"));
		String name = Constant.app_name;
		Constant.app_name = no.getName();
		try
		{
			a.findViewById(R.id.save).performClick();
			assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
			a.findViewById(R.id.share).performClick();
			assertEquals(null, shadowOf(a).getNextStartedActivity());
		}
		finally
		{
			// Restored in finally because Constant is static, and later tests would otherwise see
			// the changed name.
			Constant.app_name = name;
			no.delete();
		}
	}

	// Back closes the editor.
	@Test
	public void back()
	{
		a.onBackPressed();
		// Back must finish the activity rather than leave it open.
		assertTrue(a.isFinishing());
	}
}
