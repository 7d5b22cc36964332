/*
 * Static helpers that open a day-count entry dialog and a reference-date picker dialog. Each
 * dialog is held in a static field, so at most one of each exists, and a call made while one is
 * open only shows the existing dialog. The day-count dialog adds the typed number to the reference
 * date's Julian day and passes the resulting date to the callback. dismissDialogs closes both
 * dialogs.
 */
package com.melmerel.dateinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.GregorianDate.DateCallback;

public class DialogHelper {

    /**
     * Each field is set while its dialog is open and reset to null when it closes; null is the
     * signal to build a new dialog.
     */
    private static Dialog datePickerDialog;
    private static Dialog dayCountDialog;

    public static void showDayCountDialog(Context c, int count, final GregorianDate refDate, final DateCallback callback)
    {
        // The captured count, refDate and callback belong to the call that built the dialog, so
        // later calls made while it is still open do not change them.
        if (dayCountDialog==null) {
            LinearLayout outer = new LinearLayout(c);
            outer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            outer.setOrientation(LinearLayout.VERTICAL);

            final EditText input = new EditText(c);
            FrameLayout.LayoutParams par1 = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText(String.valueOf(count));
            input.setSingleLine(true);
            outer.addView(input, par1);

            final AlertDialog.Builder builder = new AlertDialog.Builder(c);

            builder.setView(outer);
            builder.setTitle("Enter no. of days:");

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The input is used only while the field is still set, and the field is
                    // cleared first so that the next call builds a new dialog.
                    if (dayCountDialog!=null) {
                        dayCountDialog = null;
                        final Editable value = input.getText();
                        final String s = value.toString().trim();
                        if (s.length() > 0) {
                        	try {
								int x = Integer.parseInt(s);
								Logger.debug("DialogHelper", "DayCount: " + x);
								// The entered count shifts the reference date by whole days: a
								// reference date on Julian day J with input 30 gives J + 30, which
								// is converted back to a Gregorian date.
								int julian = refDate.toJulianDay() + x;
								GregorianDate newDate = GregorianDate.fromJulianDay(julian);
								if (callback!=null && newDate!=null) {
									callback.accept(newDate);
								}
							} catch (NumberFormatException e) {
								Logger.warning("DialogHelper", "Unable to parse day count " + s);
							}
                        }
                    }
                }
            });
            // Closing with Back goes here rather than to OK, so the field also has to be cleared
            // on this path.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    dayCountDialog=null;
                }
            });
            dayCountDialog = builder.create();
        }
        dayCountDialog.show();		
	}

    //  the dialog is kept until it is closed
    public static void showDatePickerDialog(Context context, GregorianDate refDate,
    									 DatePickerDialog.OnDateSetListener listener) {

        // Listener and refDate from later calls are ignored while a dialog is open.
        if (datePickerDialog==null) {
            // refDate must be non-null. Its getMonth value is passed as DatePickerDialog's month,
            // and DatePickerDialog counts months from zero.
            datePickerDialog = new DatePickerDialog(context, listener,
                    refDate.getYear(), refDate.getMonth(), refDate.getDay());
            datePickerDialog.setTitle("Set Reference Date");
            datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared whenever it closes, OK or cancel, so the next call builds a new
                    // dialog from the current reference date and listener.
                    datePickerDialog=null;
                }
            });
        }
        datePickerDialog.show();
	}

    // Closes an open dialog when its activity is destroyed, so a later start builds its own
    public static void dismissDialogs() {
        // Dismissing the date dialog runs its dismiss listener, which clears its field. The
        // day-count dialog has no such listener, so its field is cleared on the line below.
        if (datePickerDialog!=null) datePickerDialog.dismiss();
        if (dayCountDialog!=null) dayCountDialog.dismiss();
        dayCountDialog=null;
    }
}
