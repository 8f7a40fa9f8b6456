/*
 * Shows the photo from Constant.imageBitmap as relImg's background. The user types text and picks
 * a color and one of 22 bundled fonts, and each entry is rendered to a bitmap and handed to a
 * PhotoSortrView hosted in relText. onCreate sets up a banner and an interstitial ad, installs the
 * photo, and attaches the PhotoSortrView. BtnClick routes the save, add-text, share and
 * remove-text buttons by view id. Saving draws relImg into a bitmap and writes it as JPEG under
 * /sdcard/<app name>/, and sharing rebuilds that file's URI from the name saveImage returns.
 */
package mm.name.tattoo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import touch.code.PhotoSortrView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ThirdAct extends Activity
{
	/**
	 * Receives each rendered text bitmap through loadText; removeImages is called on it from the
	 * remove-text button and removeBorder before each capture.
	 */
	PhotoSortrView ps_view;
	RelativeLayout relBorder, relImg, relText;
	/**
	 * Current text color, shared by the dialog's color swatch and addTextView; it starts black and
	 * keeps the last picked color across dialogs.
	 */
	int txtColor=Color.BLACK;
	private InterstitialAd interstitial;

	/**
	 * Font asset names indexed by style: the button tattoo_id[i] renders with t_fonts[i], so both
	 * arrays must keep the same order and 22-entry length.
	 */
	String t_fonts[]={"a.otf","b.ttf","c.ttf","d.ttf","e.otf",
				"f.ttf","g.ttf","h.otf","i.ttf","j.ttf","k.ttf",
				"l.ttf","m.ttf","n.ttf","o.ttf","p.ttf","q.ttf",
				"r.ttf","s.ttf","t.ttf","u.ttf","v.ttf"};
	
	/**
	 * Ids of the 22 style buttons in the add-text dialog; button i passes style i to addTextView.
	 */
	int tattoo_id[]={   R.id.t1,R.id.t2,R.id.t3,R.id.t4,R.id.t5,R.id.t6,
			   R.id.t7,R.id.t8,R.id.t9,R.id.t10,R.id.t11,R.id.t12,
			   R.id.t13,R.id.t14,R.id.t15,R.id.t16,R.id.t17,R.id.t18,
			   R.id.t19,R.id.t20,R.id.t21,R.id.t22
			   };
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.third);
		
		// Any exception from ad setup is dropped, so the photo editor below is still built.
		try {
			    AdView adView = new AdView(this);
			    adView.setAdSize(AdSize.SMART_BANNER);
			    adView.setAdUnitId(Constant.BANNER_AD_PUB_ID);
			    RelativeLayout layout = findViewById(R.id.adView);
				layout.addView(adView);

				AdRequest adRequest = new AdRequest.Builder().build();

				adView.loadAd(adRequest);

				// Prepare the Interstitial Ad
				interstitial = new InterstitialAd(this);
				
				// Insert the Ad Unit ID
				interstitial.setAdUnitId(Constant.INTRESTITIAL_AD_PUB_ID);

				// The interstitial reuses the banner's request. The listener set just after shows
				// the ad as soon as onAdLoaded fires, and a failed load is ignored.
				interstitial.loadAd(adRequest);

				// Prepare an Interstitial Ad Listener
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						// Show the interstitial as soon as it is loaded
						if (interstitial.isLoaded()) {
							interstitial.show();
						}

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

					}
				});

			} catch (Exception e) {

			}
		
		relImg= findViewById(R.id.relImg);
		
		
		Drawable d;
		// If wrapping the full bitmap runs out of memory, a filtered copy at half width and height
		// is used instead, e.g. 3000x4000 becomes 1500x2000.
		try {
			d=new BitmapDrawable(getResources(),Constant.imageBitmap);
		}catch (OutOfMemoryError e) {
			Bitmap scaledBitmap=Bitmap.createScaledBitmap(Constant.imageBitmap, Constant.imageBitmap.getWidth()/2, Constant.imageBitmap.getHeight()/2, true);
			d=new BitmapDrawable(getResources(),scaledBitmap);
		} 
		
		relText=findViewById(R.id.relAddText);
		relBorder=findViewById(R.id.relBorder);
		
		// The photo becomes relImg's background, so it is part of what loadBitmapFromView later
		// draws.
		relImg.setBackgroundDrawable(d);
		
		ps_view=new PhotoSortrView(ThirdAct.this, null, relBorder);
		
		// relText is emptied first so the PhotoSortrView is its only child.
		relText.removeAllViews();
		relText.addView(ps_view);
		
		
	}

	public void BtnClick(View v) 
	{
		// Dispatches on the clicked view's id; any other id matches no case and does nothing.
		switch (v.getId()) 
		{
		case R.id.save:
			saveImage(loadBitmapFromView());
			break;

		case R.id.addText:
		
			// A fresh full-screen translucent dialog is built on each press, so the text field
			// starts empty, while the swatch shows the color kept in txtColor.
			final Dialog dia=new Dialog(ThirdAct.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dia.setContentView(R.layout.text_dialogue);
			dia.setCancelable(true);
			final EditText editAddText=dia.findViewById(R.id.edt);
			
			final ImageView imgColor=dia.findViewById(R.id.imgColor);
			
			imgColor.setBackgroundColor(txtColor);
						
			LinearLayout linColor=dia.findViewById(R.id.linColor);
			linColor.setOnClickListener( new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{	
					
					// The picker always opens at black, not at the current txtColor. OK stores the
					// choice in txtColor and repaints the swatch, and cancel keeps the old color.
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(ThirdAct.this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {				
					    @Override
					    public void onOk(AmbilWarnaDialog dialog, int color) {
					    	txtColor=color;
					        imgColor.setBackgroundColor(txtColor);
					    }				   	                
					    @Override
					    public void onCancel(AmbilWarnaDialog dialog) {
					        // cancel was selected by the user
					    }
					});

					dialog.show();
					
				}
			});
			
			// Each of the 22 style buttons follows this pattern. Empty text shows a toast and
			// leaves the dialog open; otherwise the text is rendered with that button's font index
			// and the dialog closes.
			dia.findViewById(tattoo_id[0]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),0);
						dia.cancel();
					}	
				}
			});
			dia.findViewById(tattoo_id[1]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),1);
						dia.cancel();
					}	
				}
			});
			dia.findViewById(tattoo_id[2]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),2);
						dia.cancel();
					}
					
					
				}
			});
			dia.findViewById(tattoo_id[3]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),3);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[4]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),4);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[5]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),5);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[6]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),6);
						dia.cancel();	
					}
					
				}
			});
			dia.findViewById(tattoo_id[7]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),7);
						dia.cancel();	
					}
					
				}
			});
			dia.findViewById(tattoo_id[8]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),8);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[9]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),9);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[10]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),10);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[11]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),11);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[12]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),12);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[13]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),13);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[14]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),14);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[15]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),15);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[16]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),16);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[17]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),17);
						dia.cancel();
					}
					
					
				}
			});
			dia.findViewById(tattoo_id[18]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),18);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[19]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),19);
						dia.cancel();
					}
					
				}
			});
			dia.findViewById(tattoo_id[20]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),20);
						dia.cancel();
					}
					
				}
			});
			// Last style button; index 21 is the final entry of both tattoo_id and t_fonts.
			dia.findViewById(tattoo_id[21]).setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v)
				{
					if(editAddText.getText().toString().equals(""))
					{
						Toast.makeText(ThirdAct.this, "Add Text", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addTextView(editAddText.getText().toString(),21);
						dia.cancel();
					}
					
				}
			});
			
			dia.show();

			break;

		case R.id.share:
			// Sharing saves first. A null name means the write failed and a toast was already
			// shown, so no share is started.
			String name=saveImage(loadBitmapFromView());
			if (name == null)
			{
				break;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/"+Constant.app_name+"/"+name+".jpg"));
			startActivity(Intent.createChooser(share, "Share Image"));
			break;
			
		case R.id.removeText:
			// Delegates to the PhotoSortrView's removeImages; txtColor is not reset.
			ps_view.removeImages();
			
			break;
		}
	}
	
	// Add text View
	private void addTextView(String text,int style) 
	{
		// style must be a valid t_fonts index, 0 to 21, and the Typeface is loaded from assets
		// again on every call.
		Typeface typ=Typeface.createFromAsset(getAssets(), t_fonts[style]);
		
		Paint textPaint = new Paint();
		textPaint.setTextSize(200);
		textPaint.setTypeface(typ);
		textPaint.setColor(txtColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		// The bitmap is sized to the text at size 200: baseline is the rounded ascent, width the
		// rounded advance, and height adds descent plus 50 px. If ascent() returned -185.3,
		// measureText 812.4 and descent 48.7, baseline is 185, width 812 and height (int)283.7 =
		// 283. createBitmap throws on zero width, and the dialog only calls this with non-empty
		// text.
		float baseline = (int) (-textPaint.ascent() + 0.5f); // ascent() is negative
		int width = (int) (textPaint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + textPaint.descent() + 50.0f);
		
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		// Drawing at x 0 with left alignment puts the glyphs at the bitmap's left edge, and the
		// new ARGB_8888 bitmap starts transparent, so only the letters are opaque.
		canvas.drawText(text, 0, baseline, textPaint);
		
		Drawable d = new BitmapDrawable(getResources(), image);
		// The rendered text reaches the PhotoSortrView as a Drawable built on this activity's
		// resources.
		ps_view.loadText(ThirdAct.this, d);
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	//-------------------- Code for capturing the image layout as a bitmap and saving it ------------------
	
	private Bitmap loadBitmapFromView() 
	{
		// removeBorder is called on the PhotoSortrView before the snapshot, so its effect is
		// already in place when relImg is drawn.
		ps_view.removeBorder();
		
		Bitmap b;
		
		View v=relImg;
		
		// A view with no measured height yet is measured and laid out at the origin before
		// drawing; otherwise its current size and position are used.
		if (v.getMeasuredHeight() <= 0) 
		{
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			try 
			{
				b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.RGB_565);
			}
			catch (OutOfMemoryError e) 
			{
				
				// On OutOfMemoryError a bitmap of a quarter of each side is made instead, and the
				// view is drawn scaled down to it.
				b = Bitmap.createBitmap(v.getMeasuredWidth()/4, v.getMeasuredHeight()/4, Bitmap.Config.RGB_565);

			}
			Canvas c = new Canvas(b);
			// The scale maps the view's size onto the bitmap: 1 for the full-size bitmap, and
			// about 0.25 for the fallback. For example, width 1081 gives a 270-pixel bitmap and a
			// scale of 270/1081 ≈ 0.2498.
			c.scale((float) b.getWidth() / v.getMeasuredWidth(), (float) b.getHeight() / v.getMeasuredHeight());
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
			
		} 
		else 
		{
			try 
			{
				// RGB_565 has no alpha channel and uses 2 bytes per pixel, so a 1080x1920 snapshot
				// needs about 4 MB. On OutOfMemoryError the fallback uses a quarter of each side.
				b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
			}
			catch (OutOfMemoryError e) 
			{
				b = Bitmap.createBitmap(v.getWidth() / 4, v.getHeight() / 4, Bitmap.Config.RGB_565);
			}
			Canvas c = new Canvas(b);
			c.scale((float) b.getWidth() / v.getWidth(), (float) b.getHeight() / v.getHeight());
			// Layout is re-run with the view's existing bounds, so its position is unchanged.
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	private String saveImage(Bitmap bmSave) 
	{
		// The name is the local time as yyyyMMdd_HHmmss plus _Image. Two saves within the same
		// second get the same name, and the second write replaces the first file's contents.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = timeStamp + "_Image";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole JPEG is encoded into memory at quality 100 before any file is touched.
		bmSave.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File dir = new File("/sdcard/" + Constant.app_name +"/");

		// If the directory cannot be made, the failure shows up as an IOException below and takes
		// the "Image Not Saved" path.
		dir.mkdirs();

		File f = new File(dir, imageFileName + ".jpg");

		try 
		{
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try
			{
				fo.write(bytes.toByteArray());
			}
			finally
			{
				// Closing in finally releases the stream even when write throws, and that
				// exception still reaches the catch below.
				fo.close();
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Image Not Saved", Toast.LENGTH_SHORT).show();
			// A null return tells the share branch not to send anything; on success the name is
			// returned without directory or .jpg.
			return null;
		}

		Toast.makeText(getApplicationContext(),"Image Saved Successfully", Toast.LENGTH_SHORT).show();
		return imageFileName;
	}	
}
