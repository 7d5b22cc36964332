package com.melmerel.dateinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws a moon phase into a new square bitmap on each call. The last bitmap stays referenced by
 * this renderer.
 */
public class MoonRenderer
{
    // Half-transparent black.
	private static final int shadowColor = Color.argb(256/2, 0, 0, 0);
	
	private Canvas canvas;
    private Bitmap bitmap;

    /**
     * @param overlay Moon image drawn as the background. Pass null to draw a plain white disc with a solid black shadow.
     * @param shade   Phase of the moon: 0 and 1 are new moon, 0.25 and 0.75 are quarter moons, and 0.5 is full moon.
     */
    public Bitmap renderMoon(int size, Drawable overlay, float shade)
    {
        // Keeps the size even so the mirrored rows y and size-1-y cover every row exactly once.
        // For example, 101 becomes 100, r = 50, and rows 0-49 mirror onto 99-50.
        if (size % 2 == 1)
        {
            size--;
        }

        // Returns null when the bitmap cannot be allocated, so callers must handle a missing
        // image.
        try
        {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        catch (OutOfMemoryError ex)
        {
            Logger.verboseWithError("MoonRenderer","Out Of Memory", ex);
            return null;
        }

        // Hold the radius and center as floating point to get decent roundness.
        int r = size / 2;
        float fr = (float) r;
        float fx = (float) r;

        Paint moonPaint = new Paint();
        Paint shadowPaint = new Paint();

        if (overlay == null)
        {
            moonPaint.setColor(Color.WHITE);
            shadowPaint.setColor(Color.BLACK);
        }
        else
        {
        	shadowPaint.setColor(shadowColor);
        	overlay.setBounds(0, 0, size, size);
        	overlay.draw(canvas);
        }

        for (int y = 0; y < r; y++)
        {
            int yBot = (size - 1) - y;

            // x = +/- sqrt(r^2 - (y - r)^2) + r
            float dx = fr - (float) y;
            // Half-width of the disc on this row. With r = 50: y = 0 gives R = 0, and y = 49 gives
            // R ≈ 50.
            float R = (float) Math.sqrt((fr * fr) - (dx * dx));

            if (overlay == null)
            {
	
	            // Top half of the moon disc.
	            canvas.drawLine(fx - R, (float) y, fx + R, (float) y, moonPaint);
	            // Bottom half of the moon disc.
	            canvas.drawLine(fx - R, (float) yBot, fx + R, (float) yBot, moonPaint);
            }

            // The shadow (drawn last so it overlays the moon) runs from one edge of the disc
            // to an elliptical terminator whose position follows the shade.
            float width = R * 2f;

            float dR;
            // Worked values: shade 0 shadows the whole row, 0.25 the left half, 0.5 nothing (both
            // ends at fx+R), 0.75 the right half and 1 the whole row again.
            if (shade < 0.5)
            {
            	// Shadow starts at the left edge.
            	dR = width - 2f * shade * width - R;
                R = -R;
            }
            else
            {
            	// Shadow starts at the right edge.
            	dR = width - 2f * shade * width + R;
            }
            
            float xL, xR;
            
            // Top half of shadow.
            xL = fx + R;
            xR = fx + dR;
                        
            canvas.drawLine(xL, (float) y, xR, (float) y, shadowPaint);
            // Bottom half of shadow.
            canvas.drawLine(xL, (float) yBot, xR, (float) yBot, shadowPaint);
        }

        // Only the canvas is dropped; the returned bitmap is still held in the field.
        canvas = null;
        return bitmap;
    }
}
