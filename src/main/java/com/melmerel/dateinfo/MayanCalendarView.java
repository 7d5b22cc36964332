/*
 * Shows a Gregorian date converted to the Mayan calendar. The page has labelled text rows for the
 * Long Count, Tzolkin, Haab month and Haab day, icon images for the Tzolkin day sign and the Haab
 * month, and a strip of numeral glyphs for the Long Count digits. The constructor builds this
 * layout once, placing the numeral strip in the frame in landscape or as a padded full row in
 * portrait. setDate then converts the date with MayanDate and fills each row, finding it by its
 * tag. The dialect set by setLang is used only for the Tzolkin name and is read on each setDate.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.MayanDate;

public class MayanCalendarView extends BasePanel
{
    /**
     * Dialect passed to getTzolkinName; a change through setLang shows only after the next
     * setDate.
     */
    private MayanDate.Dialect language;
    private ImageView tzolkinImage;
    private ImageView haabMonthImage;
    private NumeralView numeralView;

    /**
     * Indexed directly by MayanDate.getKin(), so that value must lie in 0 to 19 or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] tzolkinIcons = {
               R.drawable.maya_tzolkin_0,
               R.drawable.maya_tzolkin_1,
               R.drawable.maya_tzolkin_2,
               R.drawable.maya_tzolkin_3,
               R.drawable.maya_tzolkin_4,
               R.drawable.maya_tzolkin_5,
               R.drawable.maya_tzolkin_6,
               R.drawable.maya_tzolkin_7,
               R.drawable.maya_tzolkin_8,
               R.drawable.maya_tzolkin_9,
               R.drawable.maya_tzolkin_10,
               R.drawable.maya_tzolkin_11,
               R.drawable.maya_tzolkin_12,
               R.drawable.maya_tzolkin_13,
               R.drawable.maya_tzolkin_14,
               R.drawable.maya_tzolkin_15,
               R.drawable.maya_tzolkin_16,
               R.drawable.maya_tzolkin_17,
               R.drawable.maya_tzolkin_18,
               R.drawable.maya_tzolkin_19
    };

    /**
     * Indexed by getHaabMonthIndex(); with 19 entries the index must lie in 0 to 18, and index 0
     * selects the maya_haab_1 drawable.
     */
    private int[] haabIcons = {
            R.drawable.maya_haab_1,
            R.drawable.maya_haab_2,
            R.drawable.maya_haab_3,
            R.drawable.maya_haab_4,
            R.drawable.maya_haab_5,
            R.drawable.maya_haab_6,
            R.drawable.maya_haab_7,
            R.drawable.maya_haab_8,
            R.drawable.maya_haab_9,
            R.drawable.maya_haab_10,
            R.drawable.maya_haab_11,
            R.drawable.maya_haab_12,
            R.drawable.maya_haab_13,
            R.drawable.maya_haab_14,
            R.drawable.maya_haab_15,
            R.drawable.maya_haab_16,
            R.drawable.maya_haab_17,
            R.drawable.maya_haab_18,
            R.drawable.maya_haab_19
    };

    public MayanCalendarView(MainActivity activity, MayanDate.Dialect language)
    {
        super(activity, "Mayan Calendar");

        setLang(language);

        numeralView = new NumeralView(activity);
        numeralView.setGravity(android.view.Gravity.CENTER);
        int orientation = activity.getResources().getConfiguration().orientation;

        // In landscape the numeral strip becomes the frame view; in portrait it is added as a full
        // row with 8 dp of padding above and below.
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
        {
            setFrameView(numeralView);
        }
        else
        {
            // Converts 8 dp to pixels, truncating toward zero: at density 2.0 this gives 16 px.
            int pad = (int) ( (getResources().getDisplayMetrics().density * 8f));
            numeralView.setPadding(0, pad, 0, pad);

            addFullRow(numeralView, 2);
        }

        // Gives each icon image 4 dp of vertical padding; at density 1.5 this is 6 px.
        int ypad = (int) ( (getResources().getDisplayMetrics().density * 4f));

        tzolkinImage = new ImageView(activity);
        tzolkinImage.setPadding(0, ypad, 0, ypad);

        haabMonthImage = new ImageView(activity);
        haabMonthImage.setPadding(0, ypad, 0, ypad);

        // The first argument is the tag that setDate later passes to findViewWithTag, so the two
        // strings must match.
        addRow("l", "Long Count:");
        addRowWithExtra("t", "Tzolkin:", tzolkinImage);
        addRowWithExtra("hm", "Haab Month:", haabMonthImage);
        addRow("hd", "Haab Day:");
    }

    /**
     * A horizontal strip of five ImageViews, one per Long Count digit. Each shows one of twenty
     * glyphs preloaded for the values 0 to 19.
     */
    public class NumeralView extends LinearLayout
    {
        private Drawable[] digitDrawables = new Drawable[20];
        private ImageView[] barViews = new ImageView[5];

        public NumeralView(Context ctx)
        {
            super(ctx);
            digitDrawables[0] = ctx.getResources().getDrawable(R.drawable.maya00);
            digitDrawables[1] = ctx.getResources().getDrawable(R.drawable.maya01);
            digitDrawables[2] = ctx.getResources().getDrawable(R.drawable.maya02);
            digitDrawables[3] = ctx.getResources().getDrawable(R.drawable.maya03);
            digitDrawables[4] = ctx.getResources().getDrawable(R.drawable.maya04);
            digitDrawables[5] = ctx.getResources().getDrawable(R.drawable.maya05);
            digitDrawables[6] = ctx.getResources().getDrawable(R.drawable.maya06);
            digitDrawables[7] = ctx.getResources().getDrawable(R.drawable.maya07);
            digitDrawables[8] = ctx.getResources().getDrawable(R.drawable.maya08);
            digitDrawables[9] = ctx.getResources().getDrawable(R.drawable.maya09);
            digitDrawables[10] = ctx.getResources().getDrawable(R.drawable.maya10);
            digitDrawables[11] = ctx.getResources().getDrawable(R.drawable.maya11);
            digitDrawables[12] = ctx.getResources().getDrawable(R.drawable.maya12);
            digitDrawables[13] = ctx.getResources().getDrawable(R.drawable.maya13);
            digitDrawables[14] = ctx.getResources().getDrawable(R.drawable.maya14);
            digitDrawables[15] = ctx.getResources().getDrawable(R.drawable.maya15);
            digitDrawables[16] = ctx.getResources().getDrawable(R.drawable.maya16);
            digitDrawables[17] = ctx.getResources().getDrawable(R.drawable.maya17);
            digitDrawables[18] = ctx.getResources().getDrawable(R.drawable.maya18);
            digitDrawables[19] = ctx.getResources().getDrawable(R.drawable.maya19);

            for (int i = 0; i < barViews.length; i++)
            {
                barViews[i] = new ImageView(ctx);
                addView(barViews[i]);
            }
        }

        /**
         * Each Long Count part picks a glyph by its value. The parts must therefore be in 0 to 19,
         * and there can be at most five of them, one per bar view.
         */
        public void setDate(MayanDate date)
        {
            int[] parts = date.getLongCountParts();
            for (int i = 0; i < parts.length; i++)
            {
                barViews[i].setImageDrawable(digitDrawables[parts[i]]);
            }
        }
    }

    @Override
    public void setDate(GregorianDate date)
    {
        MayanDate mayanDate = new MayanDate(date);

        // Each text lookup is null-checked, so a missing row is skipped. The two images and the
        // numeral strip are set without any check.
        TextView tv = (TextView) findViewWithTag("l");
        if (tv != null)
            tv.setText(mayanDate.getLongCount());
        tv = (TextView) findViewWithTag("t");
        if (tv != null)
            tv.setText(mayanDate.getTzolkinName(language));
        tv = (TextView) findViewWithTag("hm");
        if (tv != null)
            tv.setText(mayanDate.getHaabMonthName());
        tv = (TextView) findViewWithTag("hd");
        if (tv != null)
            tv.setText(String.valueOf(mayanDate.getHaabDay()));
        tzolkinImage.setImageResource(tzolkinIcons[mayanDate.getKin()]);
        haabMonthImage.setImageResource(haabIcons[mayanDate.getHaabMonthIndex()]);
        numeralView.setDate(mayanDate);
    }

    public void setLang(MayanDate.Dialect language)
    {
        this.language = language;
    }
}
