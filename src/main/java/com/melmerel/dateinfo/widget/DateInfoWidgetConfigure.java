package com.melmerel.dateinfo.widget;

import com.melmerel.dateinfo.calendar.CalendarAdapter;
import com.melmerel.dateinfo.calendar.ChineseDate;
import com.melmerel.dateinfo.calendar.EgyptianDate;
import com.melmerel.dateinfo.calendar.FrenchRepublicanDate;
import com.melmerel.dateinfo.calendar.GregorianDate;
import com.melmerel.dateinfo.calendar.IslamicDate;
import com.melmerel.dateinfo.calendar.MayanDate;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import com.melmerel.dateinfo.ColorRadioGroup;
import com.melmerel.dateinfo.Logger;
import com.melmerel.dateinfo.MainActivity;
import com.melmerel.dateinfo.R;

/**
 * The widget configuration activity.
 */
public class DateInfoWidgetConfigure extends Activity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; every
     * preference key and the result extra are built from this value.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    // Index of last color in color array, also default color
    private static final int lastColorIndex = MainActivity.panelColors.length - 1; 

    // current calendar radio button group view
    private RadioGroup mCalendarGroup;
    // text color radio group view
    private ColorRadioGroup mTextColorGroup;
    // second color radio group view
    private ColorRadioGroup mSecondColorGroup;
    
    // Button click handler binds to the save button.
    View.OnClickListener mSaveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Context activity = DateInfoWidgetConfigure.this;

            // Collect the selected values.
            WidgetSettings settings = new WidgetSettings();

            // The calendar radios must carry String tags and the color radios Integer tags, or
            // these casts throw ClassCastException.
            settings.selection = (String) getCheckedTag(mCalendarGroup);
            settings.textColorOption = (Integer) getCheckedTag(mTextColorGroup);
            settings.secondColorOption = (Integer) getCheckedTag(mSecondColorGroup);
            // Save dateRef (if DayCount)
            if (settings.selection.equals("DayCount")) {
                final DatePicker dp = (DatePicker) findViewById(R.id.widget_daycount_datepicker);
                // The picker's month goes in unchanged, and updateDatePicker passes
                // GregorianDate.getMonth() straight back to dp.init, so both directions use the picker's
                // month numbering.
                settings.dateRef = new GregorianDate(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
            }

            // Saved before drawing so later onUpdate calls, which reload from preferences, draw
            // the same choice shown now.
            saveSettings(activity, mAppWidgetId, settings);

            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(activity);
            DateInfoWidgetProvider.updateWidget(activity, appWidgetManager, mAppWidgetId, settings);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host needs the same widget id back in the result; RESULT_OK replaces the
            // RESULT_CANCELED set in onCreate, so the widget is kept.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    /**
     * Return tag (or null) of checked child of a RadioGroup
     * 
     * @param rg
     *            the radio group
     * @return the tag of the checked radio button, or null if none is checked
     */
    private Object getCheckedTag(RadioGroup rg) {
        // Returns the tag of the first checked RadioButton; children that are not RadioButtons are
        // skipped.
        for (int i = 0; i < rg.getChildCount(); i++) {
            View v = rg.getChildAt(i);
            if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                return v.getTag();
            }
        }
        return null;
    }

    /**
     * Loads widget settings preferences
     * 
     * @param context the caller's context
     * @param appId the widget id
     * @return a WidgetSettings object, never null
     */
    static WidgetSettings loadSettings(Context context, int appId) {
        WidgetSettings rv = new WidgetSettings();
        // Every key is suffixed with the widget id, so each placed widget keeps its own settings
        // in this file.
        SharedPreferences prefs = context.getSharedPreferences("preferences_widget",
                Context.MODE_PRIVATE);
        // With nothing stored, a widget shows Mayan and uses the last color for both text and
        // banner.
        String selection = prefs.getString("dateinfo_" + appId, "Mayan");
        rv.selection = selection;
        rv.textColorOption = prefs.getInt("dateinfo_" + appId + "_textColorOption",
                lastColorIndex);
        rv.secondColorOption = prefs.getInt("dateinfo_" + appId + "_secondColorOption",
                lastColorIndex);
        // The date is looked up in order: this widget's own date, then the app-wide "dateRef" in
        // the "preferences" file, then MainActivity.EPOCH.
        String dateRef = prefs.getString("dateinfo_" + appId + "_dateRef", null);
        if (dateRef != null) {
            rv.dateRef = GregorianDate.parseDate(dateRef);
        } else {
            // Look up general
            prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
            dateRef = prefs.getString("dateRef", null);
            if (dateRef != null) {
                rv.dateRef = GregorianDate.parseDate(dateRef);
            } else {
                rv.dateRef = MainActivity.EPOCH;
            }
        }
        return rv;
    }

    /**
     * Save settings
     * 
     * @param activity the caller's context
     * @param widgetId the widget id
     * @param settings the settings to store
     */
    static void saveSettings(Context activity, int widgetId, WidgetSettings settings) {
        SharedPreferences prefs = activity.getSharedPreferences("preferences_widget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dateinfo_" + widgetId, settings.selection);
        // A null dateRef leaves any earlier stored date in place rather than removing it.
        if (settings.dateRef != null) {
            editor.putString("dateinfo_" + widgetId + "_dateRef", settings.dateRef.formatIsoDate());
        }
        editor.putInt("dateinfo_" + widgetId + "_textColorOption", settings.textColorOption);
        editor.putInt("dateinfo_" + widgetId + "_secondColorOption", settings.secondColorOption);
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so an immediate loadSettings sees the new values.
        editor.apply();
        Logger.info("DateInfoWidgetConfigure", "Saved dateinfo_" + widgetId + " = "
                + settings.selection);
    }

    /**
     * Select radio button based on tag value
     * 
     * @param rg
     *            the RadioGroup object
     * @param tagValue
     *            the value to find
     */
    private void selectTag(RadioGroup rg, String tagValue) {
        // Every RadioButton is set, checked only when its tag equals tagValue, so at most the
        // matching ones stay checked.
        for (int i = 0; i < rg.getChildCount(); i++) {
            View v = rg.getChildAt(i);
            if (v instanceof RadioButton) {
                boolean b = v.getTag().equals(tagValue);
                ((RadioButton) v).setChecked(b);
            }
        }
    }

    /**
     * Show the date picker when DayCount is selected, otherwise hide it
     * 
     * @param dateRef date reference, may be null
     */
    void updateDatePicker(GregorianDate dateRef) {
        final DatePicker dp = (DatePicker) findViewById(R.id.widget_daycount_datepicker);
        final RadioButton rb = (RadioButton) findViewById(R.id.widget_daycount);
        // Does nothing if the layout lacks the picker or the DayCount radio.
        if (dp == null || rb == null) return;
        // Reads the radio state, so the calendar selection must already be made before this is
        // called.
        if (rb.isChecked()) {
            // A null dateRef only toggles visibility and keeps the date already in the picker.
            if (dateRef != null) {
                dp.init(dateRef.getYear(), dateRef.getMonth(), dateRef.getDay(), null);
            }
            dp.setVisibility(View.VISIBLE);
        } else {
            dp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        // Set the view layout resource to use.
        setContentView(R.layout.widget_selector);
        
        final ScrollView scrollView     = (ScrollView) findViewById(R.id.widget_selector_scrollview);  
        
        // Show or hide the date picker when the calendar selection changes.
        mCalendarGroup = (RadioGroup) findViewById(R.id.widget_rg_type);
        // Registered before selectTag below, so the initial selection also runs this listener.
        mCalendarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Null keeps the date the user has picked while only showing or hiding the picker.
                updateDatePicker(null);
                // autoscroll
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);        
                    }
                });
            }
        });
        
        // Setup color radios
        mTextColorGroup = (ColorRadioGroup) findViewById(R.id.widget_rg_text_color); 
        mTextColorGroup.populateColorButtons(MainActivity.panelColors, lastColorIndex, null);
        mSecondColorGroup = (ColorRadioGroup) findViewById(R.id.widget_rg_second_color);
        mSecondColorGroup.populateColorButtons(MainActivity.panelColors, lastColorIndex, null);
        
        // Bind the action for the save button.
        findViewById(R.id.widget_button_ok).setOnClickListener(mSaveClickListener);

        // Find the widget id from the intent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Load settings and select radio buttons using them
        WidgetSettings settings = loadSettings(this, mAppWidgetId);
        // Must come before updateDatePicker, which shows the picker only if the DayCount radio is
        // checked.
        selectTag(mCalendarGroup, settings.selection);
        // Loads the stored date into the picker when DayCount is selected.
        updateDatePicker(settings.dateRef);

    }

    public static class WidgetSettings {
        String selection;
        GregorianDate dateRef;
        int textColorOption;
        int secondColorOption;
    }

    /**
     * Provider for dateinfo widgets
     */
    public static class DateInfoWidgetProvider extends AppWidgetProvider {

        /**
         * Black at alpha 64 of 255, about a quarter opaque, behind all widget text.
         */
        private static final int backgroundColor = Color.argb(64, 0, 0, 0);

        /**
         * One Paint is shared by all drawing methods, so each method sets every property it
         * depends on before drawing.
         */
        private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private static void doDrawChinese(Canvas canvas, int tcolor, int scolor, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawChinese " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "Chinese Date", scolor, canvas.getHeight() * 0.3f);
            ChineseDate ccd = new ChineseDate(new GregorianDate());

            drawCenteredText(canvas, ccd.getYear() + " " + ccd.getMonthName("L") + " " + ccd.getDay(),
                    tcolor, 0.75f, canvas.getHeight() * 0.3f, density);
        }

        private static void doDrawCoptic(Canvas canvas, int tcolor, int scolor, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawCoptic " + canvas.getWidth() + "x" + canvas.getHeight());
            // Integer arithmetic: a height of 144 gives 43 here where the other calendars get
            // 43.2.
            drawBanner(canvas, "Coptic Calendar", scolor, canvas.getHeight() * 3 / 10);

            EgyptianDate ccd = new EgyptianDate(new GregorianDate());
            String mstr = "" + ccd.getMonthName();
            String dstr = ccd.getDay() + " " + ccd.getYear();
            drawCenteredText(canvas, mstr, tcolor, 0.55f, canvas.getHeight() * 0.25f, density);
            drawCenteredText(canvas, dstr, tcolor, 0.85f, canvas.getHeight() * 0.25f, density);

        }

        /**
         * Draw day count on a canvas
         * @param canvas the canvas
         * @param textColor the text color
         * @param bannerColor the banner color
         * @param dateRef the reference date to count from
         * @param density the display density, used for the text shadow
         */
        private static void doDrawDayCount(Canvas canvas, int textColor, int bannerColor,
                GregorianDate dateRef,
                float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawDayCount " + canvas.getWidth() + "x" + canvas.getHeight());
            GregorianDate nowDateRef = new GregorianDate();
            int dayCount = nowDateRef.daysSince(dateRef);
            // A negative count means the reference date is in the future; it is shown as a
            // positive "Days Until" count.
            if (dayCount >= 0) {
                drawBanner(canvas, "Days Since " + dateRef.formatIsoDate(), bannerColor,
                        canvas.getHeight() * 0.3f);
                drawCenteredText(canvas, "" + dayCount, textColor, 0.8f, canvas.getHeight() * 0.4f,
                        density);
            } else {
                drawBanner(canvas, "Days Until " + dateRef.formatIsoDate(), bannerColor,
                        canvas.getHeight() * 0.3f);
                drawCenteredText(canvas, "" + (-dayCount), textColor, 0.8f, canvas.getHeight() * 0.4f,
                        density);
            }
        }

        private static void drawBanner(Canvas canvas, String label, int strokeColor, float textSize) {
            paint.setStrokeWidth(2f);
            // Reset because drawCenteredText may have left the text narrowed.
            paint.setTextScaleX(1.0f);
            // Inset by 4 px so the 2 px stroke stays inside the bitmap; at 292x144 the box is
            // 284x136 with corner radius 34.
            RectF bounds = new RectF(4, 4, canvas.getWidth() - 4, canvas.getHeight() - 4);
            paint.setStyle(Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(bounds, bounds.height() / 4, bounds.height() / 4, paint);
            paint.setStyle(Style.STROKE);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(bounds, bounds.height() / 4, bounds.height() / 4, paint);
            paint.setStyle(Style.FILL);

            // Text size is 60% of textSize, which is also the baseline y; a height of 144 gives
            // size 25.92 drawn at y 43.2.
            paint.setStrokeWidth(0.0f);
            // Size text
            paint.setTextSize(6.0f * textSize / 10);
            if (label != null) {
                float xPos = (canvas.getWidth() - paint.measureText(label)) / 2;
                canvas.drawText(label, xPos, textSize, paint);
            }
        }

        private static void doDrawFrenchRev(Canvas canvas, int tcolor, int scolor, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawFrenchRev " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "French Rev Calendar", scolor, canvas.getHeight() * 0.3f);

            FrenchRepublicanDate cfd = new FrenchRepublicanDate(new GregorianDate());
            String mstr = "" + cfd.getMonthName();
            String dstr = cfd.getDay() + " " + cfd.getYear();
            drawCenteredText(canvas, mstr, tcolor, 0.55f, canvas.getHeight() * 0.25f, density);
            drawCenteredText(canvas, dstr, tcolor, 0.85f, canvas.getHeight() * 0.25f, density);

        }

        private static void doDrawHebrew(Canvas canvas, int tcolor, int scolor, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawHebrew " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "Hebrew Date", scolor, canvas.getHeight() * 0.3f);
            CalendarAdapter chd = new CalendarAdapter(new GregorianDate());
            String label = chd.getDay() + " " + chd.getShortName() + " " + chd.getYear();
            drawCenteredText(canvas, label, tcolor, 0.75f, canvas.getHeight() * 0.3f, density);
        }

        private static void doDrawIslamic(Canvas canvas, int tcolor, int scolor, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawIslamic " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "Approx Islamic Date", scolor, canvas.getHeight() * 0.3f);
            IslamicDate cid = new IslamicDate(new GregorianDate());
            String mstr = "" + cid.getMonthName();
            String dstr = cid.getDay() + " " + cid.getYear();
            drawCenteredText(canvas, mstr, tcolor, 0.55f, canvas.getHeight() * 0.25f, density);
            drawCenteredText(canvas, dstr, tcolor, 0.85f, canvas.getHeight() * 0.25f, density);
        }

        /**
         * Draw Mayan date on a canvas
         * @param canvas the canvas
         * @param textColor the text color
         * @param bannerColor the banner color
         * @param density the display density, used for the text shadow
         */
        private static void doDrawMayan(Canvas canvas, int textColor, int bannerColor,
                float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawMayan " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "Mayan Long Count", bannerColor, canvas.getHeight() * 0.3f);
            MayanDate cmd = new MayanDate(new GregorianDate());
            String label = cmd.getLongCount();
            drawCenteredText(canvas, label, textColor, 0.75f, canvas.getHeight() * 0.3f,
                    density);
        }

        private static void doDrawUnknown(Canvas canvas, float density) {
            Logger.verbose("DateInfoWidgetProvider", "doDrawUnknown " + canvas.getWidth() + "x" + canvas.getHeight());
            drawBanner(canvas, "Geek Calendar Tool", Color.LTGRAY, canvas.getHeight() * 0.3f);
            drawCenteredText(canvas, "Unknown Widget", Color.LTGRAY, 0.75f,
                    canvas.getHeight() *
                            0.3f, density);
        }

        /**
         * Draw centered string on canvas, narrowing it to fit the canvas width
         * 
         * @param canvas
         *            the canvas
         * @param msg
         *            the string
         * @param tcolor
         *            the text color int
         * @param yfactor
         *            the yfactor (0.0-1.0)
         * @param textSize
         *            the text size
         * @param density
         *            the display density, used as the shadow radius
         */
        private static void drawCenteredText(Canvas canvas, String msg, int tcolor, float yfactor,
                float textSize, float density) {
            paint.setTextSize(textSize);
            float xPos;
            // The 12 px leave an edge margin. Example: width 292 and text 320 wide gives scale 292
            // / 332, about 0.88.
            if (paint.measureText(msg) + 12 > canvas.getWidth()) {
                // Do something with text narrowing
                // Add 12 to allow some edges
                float xscale = canvas.getWidth() / (paint.measureText(msg) + 12);
                paint.setTextScaleX(xscale);
            } else {
                paint.setTextScaleX(1.0f);
            }
            // Measured after setTextScaleX so the centering uses the narrowed width.
            xPos = (canvas.getWidth() - paint.measureText(msg)) / 2;
            // yfactor places the baseline as a fraction of height, so 0.75 on a 144 px canvas is y
            // 108.
            float yPos = canvas.getHeight() * yfactor;
            paint.setStyle(Style.FILL);
            paint.setColor(tcolor);
            // Shadow radius equals the display density and falls down by half of it: at density 2,
            // radius 2 px and offset 1 px.
            paint.setShadowLayer(density, 0, density / 2, Color.BLACK);
            canvas.drawText(msg, xPos, yPos, paint);
            // Cleared so the banner drawn on the shared paint next gets no shadow.
            paint.setShadowLayer(0, 0, 0, Color.BLACK);
        }

        /**
         * Update a widget.
         * 
         * @param widgetSettings
         *            the WidgetSettings object
         */
        static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                WidgetSettings widgetSettings) {
            Logger.info("DateInfoWidgetProvider", "updateAppWidget " + "appWidgetId=" + appWidgetId + " selection="
                    + widgetSettings.selection);

            // Scale pixel dimensions for other densities
            float scale = context.getResources().getDisplayMetrics().density;
            // Fixed 146x72 dp image; at density 2.0 this is 292x144 px.
            int width = (int) (146 * scale);
            int height = (int) (72 * scale);
            float density = context.getResources().getDisplayMetrics().density;
            // Both color options must be valid indexes into MainActivity.panelColors, or this throws
            // ArrayIndexOutOfBoundsException.
            int tcolor = MainActivity.panelColors[widgetSettings.textColorOption];
            int scolor = MainActivity.panelColors[widgetSettings.secondColorOption];
            // ARGB_4444 uses 2 bytes per pixel: 292x144 comes to 84096 bytes.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // selection must not be null: a switch on a null String throws NullPointerException.
            // Unknown names draw the placeholder.
            switch (widgetSettings.selection) {
            case "DayCount":
                doDrawDayCount(canvas, tcolor, scolor, widgetSettings.dateRef, density);
                break;
            case "Mayan":
                doDrawMayan(canvas, tcolor, scolor, density);
                break;
            case "Hebrew":
                doDrawHebrew(canvas, tcolor, scolor, density);
                break;
            case "Chinese":
                doDrawChinese(canvas, tcolor, scolor, density);
                break;
            case "Islamic":
                doDrawIslamic(canvas, tcolor, scolor, density);
                break;
            case "FrenchRev":
                doDrawFrenchRev(canvas, tcolor, scolor, density);
                break;
            case "Coptic":
                doDrawCoptic(canvas, tcolor, scolor, density);
                break;
            default:
                doDrawUnknown(canvas, density);
                break;
            }

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            views.setImageViewBitmap(R.id.WidgetImageView, bitmap);
            // Setup click handler
            Intent startIntent = new Intent(context, MainActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // Need for startActivity
            startIntent.setClassName(context.getPackageName(), context.getPackageName() +
                    ".MainActivity");
            // The action takes part in intent matching, so with request code 0 widgets showing
            // different calendars get separate PendingIntents, while ones showing the same
            // calendar share one.
            startIntent.setAction(widgetSettings.selection);
            // FLAG_IMMUTABLE is only available from API 23
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            views.setOnClickPendingIntent(R.id.WidgetImageView, PendingIntent.getActivity
                    (context, 0,
                            startIntent, flags));
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            // Perform this loop procedure for each App Widget that belongs to this provider
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            Logger.verbose("DateInfoWidgetProvider", "onUpdate");

            // Each widget is redrawn from its own stored settings; an empty id array does nothing.
            for (int appWidgetId : appWidgetIds) {
                WidgetSettings settings = loadSettings(context, appWidgetId);
                updateWidget(context, appWidgetManager, appWidgetId, settings);
            }
        }

    }

}
