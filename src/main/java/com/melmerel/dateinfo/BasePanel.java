/*
 * Base for the calendar panels. The constructor inflates a shared layout that holds a title, a
 * table and a frame, sets the title, and records the display density and whether the screen is
 * extra large. Subclasses add rows in their own constructors with addRow or addRowWithExtra.
 * Later, setDate finds the value cells with findViewWithTag and fills them. Sizes are written in
 * dp and multiplied by density to get pixels, and text sizes and minimum widths are doubled on
 * extra-large screens.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;

public abstract class BasePanel extends RelativeLayout {
    private Context context;
    /**
     * Pixels per dp, used to turn the hard-coded dp paddings and widths into pixels.
     */
    protected float density;
    protected boolean isLargeScreen;

    abstract public void setDate(GregorianDate date);

    public BasePanel(Context c, String title) {
        super(c);
        context = c;
        density = c.getResources().getDisplayMetrics().density;
        // The masked size is compared against the extra-large constant, so a screen in the plain
        // large size class counts as not large.
        isLargeScreen = (c.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE;

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must contain common_panel_title, common_panel_table and
        // common_panel_frame, because the helpers below look those ids up.
        final View panel = inflater.inflate(R.layout.common_panel, null);
        addView(panel);
        TextView titleView = (TextView) panel.findViewById(R.id.common_panel_title);
        titleView.setText(title);
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setText(text);
        int minWidth;
        if (isLargeScreen) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
            minWidth = 240;
        }
        else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            minWidth = 120;
        }
        // The minimum width is given in dp and converted to pixels, so at density 2.0 a
        // small-screen label gets at least 120 * 2 = 240 px.
        label.setMinWidth((int) (minWidth * density));
        label.setTextColor(Color.BLACK);
        return label;
    }

    void addFullRow(View v, int span) {
        final TableRow row = new TableRow(context);

        if (v != null) {
            row.addView(v);
            // The params are read only after addView, because TableRow attaches its own
            // TableRow.LayoutParams to a view added without params, and that makes the cast and
            // the span setting work.
            TableRow.LayoutParams vPar = (TableRow.LayoutParams) v.getLayoutParams();
            vPar.span = span;
        }

        //  add the row
        final TableLayout table = (TableLayout) findViewById(R.id.common_panel_table);
        if (table != null) {
            table.addView(row);
        }
    }

    void addRow(String tag, String label) {
        addRowWithExtra(tag, label, null);
    }

    /**
     * Builds a row with a label cell and a value cell, plus an optional third view, and appends it
     * to the panel table.
     */
    void addRowWithExtra(String tag, String label, View extra) {
        // The row
        final TableRow row = new TableRow(context);
        final TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.FILL_VERTICAL;

        //  label at left
        TextView lb = createLabel(label);
        lb.setPadding(0, (int) (2 * density), (int) (6 * density), (int) (2 * density));
        lb.setGravity(Gravity.CENTER_VERTICAL);
        // The label cell's tag is the row tag plus "_l", so row "days" has label tag "days_l",
        // which lets callers rename a label later. findViewWithTag returns the first match, so row
        // tags must be unique within a panel.
        lb.setTag(tag + "_l");
        row.addView(lb, params);

        // text item
        TextView tv = createLabel("");
        tv.setPadding(0, (int) (2 * density), (int) (6 * density), (int) (2 * density));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTag(tag);
        row.addView(tv, params);

        // extra item
        if (extra != null)
            row.addView(extra, params);

        //  add the row
        final TableLayout table = (TableLayout) findViewById(R.id.common_panel_table);
        if (table != null) {
            table.addView(row);
        }
    }

    /**
     * Replaces whatever the frame held before; passing null just empties it.
     */
    void setFrameView(View v) {
        FrameLayout frame = (FrameLayout) findViewById(R.id.common_panel_frame);
        frame.removeAllViews();
        if (v != null) {
            frame.addView(v);
        }
    }

    /**
     * Lets the given column shrink below its content width, so long text in that column wraps
     * instead of pushing later columns off screen.
     */
    void setColumnShrinkable(int column) {
        final TableLayout table = (TableLayout) findViewById(R.id.common_panel_table);
        if (table != null) {
            table.setColumnShrinkable(column, true);
        }
    }
}
