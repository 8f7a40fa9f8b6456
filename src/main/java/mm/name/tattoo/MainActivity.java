/*
 * Lets the user pick one image through the system content picker, decodes it into the shared
 * static Constant.imageBitmap and then starts ThirdAct, which reads that field. BtnClick starts
 * the pick; onActivityResult handles the answer.
 */
package mm.name.tattoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity
{
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	public void BtnClick(View v)
	{
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result for another request code, starts nothing.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK)
		{
			return;
		}
		try
		{
			InputStream in = getContentResolver().openInputStream(data.getData());
			Constant.imageBitmap = BitmapFactory.decodeStream(in);
			in.close();
			// ThirdAct starts only after the decode, so the field is already set when the editor
			// opens.
			startActivity(new Intent(this, ThirdAct.class));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
