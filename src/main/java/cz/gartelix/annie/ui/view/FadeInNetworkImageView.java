/*
 * Makes each bitmap set on this network image view fade in from transparent instead of appearing
 * at once.
 */
package cz.gartelix.annie.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * An extension to the {@link NetworkImageView} which fades images in
 * when their bitmap is set.
 */
public class FadeInNetworkImageView extends NetworkImageView {

	public FadeInNetworkImageView(Context context) {
		super(context);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FadeInNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Wraps the bitmap in a two-layer TransitionDrawable, a transparent colour under the bitmap,
	 * and starts a 350 ms cross-fade from the first layer to the second, so every new bitmap,
	 * including a replacement, fades in anew.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(getContext().getResources().getColor(
						android.R.color.transparent)),
				new BitmapDrawable(getResources(), bm) });
		setImageDrawable(td);
		td.startTransition(350);
	}
}
