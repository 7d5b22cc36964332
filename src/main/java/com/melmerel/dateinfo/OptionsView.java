/*
 * Options panel that connects its inflated layout to the MainActivity: one radio button per panel
 * title to switch panels, a radio group choosing the Mayan dialect, and help and close buttons.
 * The panel buttons are created in code once inflation finishes. Every handler calls straight back
 * into the activity, so the view keeps no state of its own beyond that reference.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melmerel.dateinfo.calendar.MayanDate.Dialect;

public class OptionsView extends LinearLayout {
	private MainActivity activity;

	/**
	 * Construct.
	 * @param context - the MainActivity
	 * @param attrs - the XML attributes
	 */
	public OptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast means this view can only be inflated with a MainActivity as its context; any
		// other context throws ClassCastException.
		activity = (MainActivity) context;
	}

	/**
	 * Expand radio group buttons and set text, and hook onCheckedChange and onClick.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_options);
		rg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rg.setOrientation(LinearLayout.VERTICAL);
		rg.setGravity(Gravity.FILL_HORIZONTAL);
		for (int i = 0; i < MainActivity.viewTitles.length; i++) {
			RadioButton rb = new RadioButton(activity);
			// The id is the panel index, which the listener passes to showPanel, so button ids run
			// from 0 to viewTitles.length minus 1.
			rb.setId(i);
			rb.setText(MainActivity.viewTitles[i]);
			rb.setChecked(activity.getCurrentViewType() == i);
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only a newly checked button acts; this listener also fires with false when
					// another button takes over, and that case is ignored.
					if (isChecked) activity.showPanel(buttonView.getId());
				}
			});
			rg.addView(rb);
		}
		
		RadioGroup rgLanguage = (RadioGroup) findViewById(R.id.rg_mayan_language);
		// The initial check is applied before the listener is set, so it does not call
		// setMayanLanguage; after that, any id other than the KICHE button maps to YUCATEC.
		rgLanguage.check((activity.getMayanLanguage() == Dialect.KICHE) ? R.id.rg_mayan_language_kiche : R.id.rg_mayan_language_yucatec);
		rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				activity.setMayanLanguage((checkedId == R.id.rg_mayan_language_kiche) ? Dialect.KICHE : Dialect.YUCATEC);
			}});
		
		Button bHelp = (Button) findViewById(R.id.button_help); 
		bHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.showHelp();
			}
		});
		
		Button bClose = (Button) findViewById(R.id.button_close); 
		bClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.showSlideAnim(null);			}
		});
	}
}
