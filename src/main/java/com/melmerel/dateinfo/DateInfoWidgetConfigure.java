/*
 * Activity that configures one home-screen widget. It reads the widget id from the launching
 * intent and builds the panel-type and two color radio groups. It restores the stored panel type
 * and date, and on OK saves the choices to SharedPreferences keyed by widget id. It then redraws
 * the widget through DateInfoWidgetProvider.updateWidget and returns RESULT_OK. loadSettings and
 * saveSettings are static, so the provider's onUpdate reads the same stored values.
 */
package com.melmerel.dateinfo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.melmerel.dateinfo.calendar.GregorianDate;

public class DateInfoWidgetConfigure extends Activity {

	/**
	 * By default the last entry of MainActivity.panelColors is used.
	 */
	private static final int defaultColorIndex = MainActivity.panelColors.length - 1;
	/**
	 * Stays INVALID_APPWIDGET_ID until the launching intent supplies an id.
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private RadioGroup typeGroup;
	private ColorRadioGroup textColorGroup;
	private ColorRadioGroup secondColorGroup;

	private static final String PREFS_NAME = "preferences_widget";
	
	/**
	 * selection names the panel and must match both the type buttons' String tags and the
	 * provider's branch names; the two color fields are indices into MainActivity.panelColors.
	 */
	public static class WidgetSettings {
		String selection;
		int textColorOption;
		int secondColorOption;
		GregorianDate dateRef;
	}

	/**
	 * Keys are built from the widget id, for example "dateinfo_7_textColorOption" for id 7.
	 * Missing values fall back to "Mayan" and the last color. For dateRef the order is the
	 * widget's own value, then the main app's "dateRef", then MainActivity.EPOCH, so dateRef
	 * is set in every branch.
	 */
	static WidgetSettings loadSettings(Context context, int appWidgetId) {
		WidgetSettings widgetSettings = new WidgetSettings();
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		// Name of the date info panel
		widgetSettings.selection = prefs.getString("dateinfo_" + appWidgetId,
				"Mayan");
		// Index into the color list for text and second color
		widgetSettings.textColorOption = prefs.getInt("dateinfo_" + appWidgetId + "_textColorOption", defaultColorIndex);
		widgetSettings.secondColorOption = prefs.getInt("dateinfo_" + appWidgetId + "_secondColorOption", defaultColorIndex);
		// Reference date
		String dateRef = prefs.getString("dateinfo_" + appWidgetId + "_dateRef", null);
		if (dateRef != null) {
			widgetSettings.dateRef = GregorianDate.parseDate(dateRef);
		} else {
			// Fall back to the date selected in the main app, if any
			SharedPreferences prefs_main = context.getSharedPreferences(
					"preferences", Context.MODE_PRIVATE);
			String dateRefDefault_iso = prefs_main
					.getString("dateRef", null);
			if (dateRefDefault_iso != null) {
				widgetSettings.dateRef = GregorianDate
						.parseDate(dateRefDefault_iso);
			} else {
				widgetSettings.dateRef = MainActivity.EPOCH;
			}
		}
		return widgetSettings;
	}

	View.OnClickListener okButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DateInfoWidgetConfigure context = DateInfoWidgetConfigure.this;

			WidgetSettings widgetSettings = new WidgetSettings();
			// Type buttons carry String tags, while color buttons carry the Integer index tags set
			// by populateColorButtons.
			widgetSettings.selection = (String) getCheckedValue(typeGroup);
			widgetSettings.textColorOption = (Integer) getCheckedValue(textColorGroup);
			widgetSettings.secondColorOption = (Integer) getCheckedValue(secondColorGroup);
			// Only DayCount takes a date from the picker, and other panels leave dateRef null. The
			// month read here goes back into dp.init in updateDatePicker, so both sides use the
			// same month numbering.
			if(widgetSettings.selection.equals("DayCount")) {
				DatePicker dp = (DatePicker)DateInfoWidgetConfigure.this.findViewById(R.id.widget_daycount_datepicker);
				widgetSettings.dateRef = new GregorianDate(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
			}

			// Saved before the redraw, so later onUpdate calls load the same values that are drawn
			// now.
			saveSettings(context, widgetId, widgetSettings);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			DateInfoWidgetProvider.updateWidget(context, appWidgetManager,
					widgetId, widgetSettings);

			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			// The widget id in the result, together with RESULT_OK, tells the widget host that
			// configuration finished.
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	/**
	 * Returns the tag of the first checked RadioButton, or null if none is checked.
	 */
	private Object getCheckedValue(RadioGroup groupSource) {
		int nChildren = groupSource.getChildCount();
		for (int index = 0; index < nChildren; index++) {
			View v = groupSource.getChildAt(index);
			if ((v instanceof RadioButton) && ((RadioButton) v).isChecked())
				return v.getTag();
		}
		return null;
	}

	static void saveSettings(Context context, int appWidgetId,
			WidgetSettings widgetSettings) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString("dateinfo_" + appWidgetId, widgetSettings.selection);
		// A null dateRef writes nothing, so a date saved earlier for this widget is kept.
		if(widgetSettings.dateRef != null) {
			prefs.putString("dateinfo_" + appWidgetId + "_dateRef", widgetSettings.dateRef.formatIsoDate());
		}
		prefs.putInt("dateinfo_" + appWidgetId + "_textColorOption", widgetSettings.textColorOption);
		prefs.putInt("dateinfo_" + appWidgetId + "_secondColorOption", widgetSettings.secondColorOption);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		prefs.apply();
		Logger.debug("DateInfoWidgetConfigure", "Saved dateinfo_" + appWidgetId + " = " + widgetSettings.selection);
	}

	private void checkRadioByTag(RadioGroup groupSource, String tag) {
		int nChildren = groupSource.getChildCount();
		for (int index = 0; index < nChildren; index++) {
			View v = groupSource.getChildAt(index);
			if (v instanceof RadioButton) {
				// Every non-matching button is unchecked, so at most the buttons whose tag equals
				// the stored selection stay checked.
				boolean checked = v.getTag().equals(tag);
				((RadioButton) v).setChecked(checked);
			}
		}
	}

	/**
	 * Shows the picker only while the DayCount button is checked. A null dateRef leaves the
	 * picker's current date as it is.
	 */
	void updateDatePicker(GregorianDate dateRef) {
		DatePicker dp = (DatePicker) findViewById(R.id.widget_daycount_datepicker);
		RadioButton rb = (RadioButton) findViewById(R.id.widget_daycount);
		// Returns without change when the layout lacks either view.
		if (dp == null || rb == null)
			return;
		
		int dpVisibility = View.GONE;
		if(rb.isChecked()) {
			dpVisibility = View.VISIBLE;
			if(dateRef != null) dp.init(dateRef.getYear(), dateRef.getMonth(), dateRef.getDay(), null);
		}
		dp.setVisibility(dpVisibility);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so that backing out or any early finish reports cancellation.
		setResult(RESULT_CANCELED);

        ((App)getApplication()).trackView("/widget");

		setContentView(R.layout.widget_selector);

		final ScrollView scrollView = (ScrollView)findViewById(R.id.widget_selector_scrollview);

        typeGroup = (RadioGroup) findViewById(R.id.widget_rg_type);
		typeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Passing null keeps the picker's date when the user only switches panel
                        // type.
                        updateDatePicker(null);
                        
                        // Scroll to the bottom once the layout has changed
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }); 
					}
				});
        
        textColorGroup = (ColorRadioGroup) findViewById(R.id.widget_rg_text_color);
		// No listener is attached; the checked color is read only when OK is pressed.
		textColorGroup.populateColorButtons(MainActivity.panelColors, defaultColorIndex, null);
		
        secondColorGroup = (ColorRadioGroup) findViewById(R.id.widget_rg_second_color);
		secondColorGroup.populateColorButtons(MainActivity.panelColors, defaultColorIndex, null);

		findViewById(R.id.widget_button_ok).setOnClickListener(okButtonListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a valid id there is no widget to configure, so the activity finishes with the
		// CANCELED result set above.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		WidgetSettings widgetSettings = loadSettings(this, widgetId);

		// Checking the type button fires the typeGroup listener first, so rb.isChecked is current
		// when updateDatePicker fills in the stored date on the next line.
		checkRadioByTag(typeGroup, widgetSettings.selection);

		updateDatePicker(widgetSettings.dateRef);
	}

}
