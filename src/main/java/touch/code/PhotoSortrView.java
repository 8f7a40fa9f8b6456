/*
 * Keeps a list of drawables, each with a centre and a scale, and draws them in list order, so
 * later ones lie on top. Touches pick one of them as sel and turn one-finger drags into moves and
 * two-finger spreads into scaling. Every change to sel ends in showBorder, which sizes and places
 * relBorder over sel's rectangle, and then invalidate redraws all. sel is shared by loadText,
 * removeImages and the touch handler, and showBorder needs it non-null.
 */
package touch.code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The layer of texts over the photo: each text is moved with one finger and sized with two. relBorder
 * frames the selected text.
 */
public class PhotoSortrView extends View
{
	RelativeLayout relBorder;
	ArrayList<Text> texts = new ArrayList<Text>();
	Text sel;
	/**
	 * lastX and lastY hold the previous one-finger point; startDist and startScale hold the finger
	 * spacing and sel's scale from when the second finger came down.
	 */
	float lastX, lastY, startDist, startScale;

	// One text: its drawable, centre and scale.
	static class Text
	{
		Drawable d;
		float x, y, scale;

		RectF rect()
		{
			// These are half extents: a 200x100 drawable at scale 0.5 gives w 50 and h 25, so a
			// centre of (100,100) yields the rectangle 50,75 to 150,125.
			float w = d.getIntrinsicWidth() * scale / 2, h = d.getIntrinsicHeight() * scale / 2;
			return new RectF(x - w, y - h, x + w, y + h);
		}
	}

	public PhotoSortrView(Context context, AttributeSet attrs, RelativeLayout relBorder)
	{
		super(context, attrs);
		this.relBorder = relBorder;
	}

	// Adds d at the centre, scaled down to fit when it is wider or taller than the view; it becomes
	// the selected text.
	public void loadText(Context context, Drawable d)
	{
		Text t = new Text();
		t.d = d;
		t.x = getWidth() / 2f;
		t.y = getHeight() / 2f;
		// In a 400x300 view, an 800x200 drawable gets min(1, min(0.5, 1.5)) = 0.5, while smaller
		// drawables keep scale 1. The view must already be laid out, since a width of 0 gives
		// scale 0.
		t.scale = Math.min(1f, Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight()));
		texts.add(t);
		sel = t;
		showBorder();
		invalidate();
	}

	public void removeBorder()
	{
		relBorder.setVisibility(View.INVISIBLE);
	}

	public void removeImages()
	{
		texts.clear();
		sel = null;
		removeBorder();
		invalidate();
	}

	private void showBorder()
	{
		RectF r = sel.rect();
		ViewGroup.LayoutParams lp = relBorder.getLayoutParams();
		lp.width = Math.round(r.width());
		lp.height = Math.round(r.height());
		relBorder.setLayoutParams(lp);
		relBorder.setX(r.left);
		relBorder.setY(r.top);
		relBorder.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		for (Text t : texts)
		{
			RectF r = t.rect();
			t.d.setBounds(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
			t.d.draw(canvas);
		}
	}

	private float dist(MotionEvent e)
	{
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		switch (e.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			sel = null;
			// The topmost text under the finger is the last one drawn there.
			for (int i = texts.size() - 1; i >= 0 && sel == null; i--)
			{
				if (texts.get(i).rect().contains(e.getX(), e.getY()))
				{
					sel = texts.get(i);
				}
			}
			// A touch on empty space clears the selection and hides the border, so the moves that
			// follow return early.
			if (sel == null)
			{
				removeBorder();
				return true;
			}
			lastX = e.getX();
			lastY = e.getY();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Taken even when nothing is selected; only startScale depends on sel.
			startDist = dist(e);
			if (sel != null)
			{
				startScale = sel.scale;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			int k = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(k);
			lastY = e.getY(k);
			break;

		case MotionEvent.ACTION_MOVE:
			if (sel == null)
			{
				return true;
			}
			if (e.getPointerCount() > 1)
			{
				// A start spacing of 0 would divide by zero, so the pinch is skipped. Scale is
				// relative to the start: fingers going from 40 px apart to 20 halve startScale.
				if (startDist > 0)
				{
					sel.scale = startScale * dist(e) / startDist;
				}
			}
			else
			{
				sel.x += e.getX() - lastX;
				sel.y += e.getY() - lastY;
				lastX = e.getX();
				lastY = e.getY();
			}
			break;

		default:
			return true;
		}
		// After every handled event the border follows the selection to its new place and size.
		if (sel != null)
		{
			showBorder();
		}
		invalidate();
		return true;
	}
}
