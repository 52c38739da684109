/*
 * Decodes an image file into a thumbnail drawable off the UI thread and passes it to the owning
 * FilePanel, which then swaps the spinner for the image. decodeIcon first reads only the
 * dimensions, then decodes the pixels, subsampling by a power of two when both sides are at least
 * twice the 400px target. Any exception yields null, and onPostExecute ignores null.
 */
package jp.pellelor.start.view.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;

final class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
	final FilePanel	panel;

	IconLoadTask( FilePanel panel ) {
		this.panel = panel;
	}

	private Drawable decodeIcon() {
		Drawable drawable = null;
		try {
			File file = this.panel.file;
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile( file.getAbsolutePath(), boundsOptions );
			// Ratios compare each side with a 400px target. Example: 3000x2000 gives 7.5 and 5.0;
			// the loop sets 2 and then 4 and stops before 8, decoding at 750x500.
			float widthRatio = boundsOptions.outWidth / 400.0F;
			float heightRatio = boundsOptions.outHeight / 400.0F;
			Bitmap bitmap = null;
			// An image under 800px on either side is decoded at full size.
			if ( widthRatio >= 2.0F && heightRatio >= 2.0F ) {
				// downsample by the largest power of two that keeps both sides at least 400px
				BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
				for ( int i = 2; i <= ( int )Math.min( widthRatio, heightRatio ); i *= 2 ) {
					sampleOptions.inSampleSize = i;
				}
				bitmap = BitmapFactory.decodeFile( file.getAbsolutePath(), sampleOptions );
			} else {
				bitmap = BitmapFactory.decodeFile( file.getAbsolutePath() );
			}

			drawable = new BitmapDrawable( this.panel.getContext().getResources(), bitmap );
			drawable.setCallback( null );
		} catch ( Exception e ) {
			drawable = null;
		}
		return drawable;
	}

	@Override
	protected final Drawable doInBackground( Void... params ) {
		return decodeIcon();
	}

	@Override
	protected final void onPostExecute( Drawable icon ) {
		if ( icon != null ) {
			this.panel.setIcon( icon );
		}
	}
}
