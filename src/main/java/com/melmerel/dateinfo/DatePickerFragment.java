/*
 * A dialog fragment that shows a custom date picker with OK and Cancel buttons. The start date
 * comes from the fragment arguments, and OK reports the picked values through the listener set
 * with setDateSetListener.
 */
package com.melmerel.dateinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

public class DatePickerFragment extends DialogFragment {
    private DatePicker datePicker;
    /**
     * May stay null; OK then only dismisses the dialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;

    public DatePickerFragment() {
        super();
    }

    public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        dateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments bundle must be set before the dialog is created. Missing keys read as 0,
        // and the month goes straight to DatePicker, which counts months from zero.
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_picker);

        datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        // No change listener is passed, because the values are only read when OK is pressed.
        datePicker.init(year, month, day, null);

        ((Button) dialog.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateSetListener != null) {
                    // Reports the picker's values at the moment of the click, not the values it
                    // started with.
                    dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker
                            .getDayOfMonth());
                }
                dismiss();
            }
        });

        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return dialog;
    }
}
