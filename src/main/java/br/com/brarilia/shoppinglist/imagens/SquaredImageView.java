package br.com.brarilia.shoppinglist.imagens;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class SquaredImageView extends ImageView {

	public SquaredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* Measures as a square whose side is the measured width minus 10 pixels */
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is taken from the width too, so the view stays square; a width of 200 gives
        // 190 by 190.
        setMeasuredDimension(getMeasuredWidth()- 10, getMeasuredWidth() - 10);
	}
}
