/*
 * RadioGroup that fills itself with one radio button per color, each showing a square swatch drawn
 * in code. Each button's tag is the index into the color array, not the color itself, which lets
 * callers map the checked button back to a position in their list.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ColorRadioGroup extends RadioGroup {
	public ColorRadioGroup(Context context) {
		super(context);
	}

	public ColorRadioGroup(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public Drawable createColorDrawable(int size, int color) {
		// RGB_565 has no alpha channel, so the swatch is opaque.
		Bitmap colorBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(colorBitmap);
		Paint pt = new Paint();
		pt.setColor(color);
		// Fills the square, then strokes the same rectangle in black with the default zero width
		// to give a hairline outline.
		cv.drawRect(0, 0, size - 1, size - 1, pt);
		pt.setStyle(Paint.Style.STROKE);
		pt.setColor(Color.BLACK);
		cv.drawRect(0, 0, size - 1, size - 1, pt);
		return new BitmapDrawable(getResources(), colorBitmap);
	}

	public void populateColorButtons(int[] colorValues, int selectedValue,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		// Converts 20dp and 4dp to pixels; at density 2 this gives 40 px swatches and 8 px
		// padding.
		int swatchSize = (int) (20f * getResources().getDisplayMetrics().density);
		int padding = (int) (4f * getResources().getDisplayMetrics().density);

		for (int index = 0; index < colorValues.length; index++) {
			RadioButton rb = new RadioButton(getContext());
			addView(rb);
			rb.setTag(Integer.valueOf(index));
			// Checked before the listener is attached, so setting the initial state does not fire
			// it; an out-of-range selectedValue leaves no button checked.
			rb.setChecked(selectedValue == index);
			rb.setCompoundDrawablesWithIntrinsicBounds(
					createColorDrawable(swatchSize, colorValues[index]), null, null,
					null);
			rb.setCompoundDrawablePadding(padding);
			rb.setOnCheckedChangeListener(onCheckedChangeListener);
		}
		requestLayout();
	}
}
