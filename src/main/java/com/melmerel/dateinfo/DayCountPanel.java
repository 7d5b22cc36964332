/*
 * Shows how many days separate the current date from a reference date, with an Edit button on each
 * row. setDate and setReferenceDate store their date and recompute the count only when both are
 * present; setDayCountUI writes the count as a positive number and puts the sign in the label. The
 * Edit buttons open dialogs through DialogHelper, and the resulting dates go back through the
 * callbacks supplied at construction rather than into this panel directly.
 */
package com.melmerel.dateinfo;

import android.app.DatePickerDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.GregorianDate.DateCallback;

public class DayCountPanel extends BasePanel implements View.OnClickListener {

    private TextView referenceText;
    private TextView daysText;
    private TextView daysLabel;
    
    private GregorianDate currentDate;
    private GregorianDate referenceDate;
    /**
     * Receives the date produced by the day-count dialog, meaning the reference date shifted by
     * the entered count.
     */
    private DateCallback onCountChanged;
    private DateCallback onReferenceChanged;

    public DayCountPanel(MainActivity mainActivity, 
    		DateCallback onCountChanged, DateCallback onReferenceChanged) {
        super(mainActivity, "Day Count");
        this.onCountChanged = onCountChanged;
        this.onReferenceChanged = onReferenceChanged;
        
        Button edit;
        edit = new Button(mainActivity);
        if (isLargeScreen)
        	edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        else
        	edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        edit.setText("Edit");
        edit.setTag("edit_date");
        edit.setOnClickListener(this);
        addRowWithExtra("ref", "Reference Date:", edit);
        // Cached cell lookups. They work only because addRowWithExtra has already attached the row
        // to this panel's table.
        referenceText = (TextView) findViewWithTag("ref");


        edit = new Button(mainActivity);
        if (isLargeScreen)
        	edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        else
        	edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        edit.setText("Edit");
        edit.setTag("edit_count");
        edit.setOnClickListener(this);
        // The empty label is filled by setDayCountUI with "Days Since:" or "Days Until:".
        addRowWithExtra("days", "", edit);
        daysLabel = (TextView) findViewWithTag("days_l");
        daysText = (TextView) findViewWithTag("days");
        daysText.setGravity(Gravity.CENTER_VERTICAL);
        // Column 0 holds the labels, so they can wrap to make room for the value and button
        // columns.
        setColumnShrinkable(0);
    }
    
    /**
     * Reads back the shown count, negative when the label reads "Days Until:".
     */
    public int getDayCount() {
    	String s = daysText.getText().toString();
    	// The sign comes back from the label: "Days Until:" with "5" gives -5. Before any count
    	// has been shown the text is empty, and Integer.valueOf throws NumberFormatException.
    	return daysLabel.getText().toString().equals("Days Until:") ? -Integer.valueOf(s) : Integer.valueOf(s);
    }

    @Override
	public void onClick(View v) {
    	if (v.getTag().equals("edit_date")) {
    		DialogHelper.showDatePickerDialog (
    				getContext(), referenceDate, 
    				new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Logger.debug("DayCountPanel", "onDateSet: " + year+"-"+monthOfYear+"-"+dayOfMonth);
							GregorianDate date = new GregorianDate(year, monthOfYear, dayOfMonth);
							// The panel is not updated here. The reference date changes only if
							// the callback leads to setReferenceDate.
							onReferenceChanged.accept(date);
						}
					});
    	}
    	else if (v.getTag().equals("edit_count")) {
    		int val = getDayCount();
    		// The signed count is passed on, and the dialog adds the entered value to the
    		// reference date's Julian day.
    		DialogHelper.showDayCountDialog(getContext(), val, referenceDate, onCountChanged);
    	}
	}
    
    @Override
    public void setDate(GregorianDate value) {
        currentDate = value;
        if (currentDate != null  && referenceDate != null) {
        	// A negative result means the reference date lies after the current date; -7, for
        	// example, is shown as "Days Until:" with 7.
        	int days = currentDate.daysSince(referenceDate);
        	setDayCountUI(days);
        }
    }

    public void setDayCountUI(int value) {
        if (value >= 0) {
        	daysLabel.setText("Days Since:");
        }
        else {
        	daysLabel.setText("Days Until:");
        	value = -value;
        }
        daysText.setText(String.valueOf(value));
    }

    public void setReferenceDate(GregorianDate value) {
        referenceDate = value;
        // The reference text is written only when both dates are known, and setDate never writes
        // it. A reference set before the first setDate therefore appears only on a later
        // setReferenceDate call, although the count still updates.
        if (currentDate != null && referenceDate != null) {
        	setReferenceDateUI(value);
        	int days = currentDate.daysSince(referenceDate);
        	setDayCountUI(days);
        }
    }
    
    public void setReferenceDateUI(GregorianDate value) {
    	// Two lines: the date's string form, then its weekday name.
    	referenceText.setText(value.toString() + "\n" + value.getDayName());
    	referenceText.invalidate();
    }
}
