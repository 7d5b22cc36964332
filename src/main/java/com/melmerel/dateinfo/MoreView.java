/*
 * Wires the buttons of the "more" page once its layout is inflated. The web page and more-apps
 * buttons close the slide view and then open their store link through MainActivity.showUri, which
 * also tracks the given path. The help button swaps in the help page, and the close button slides
 * the page away. The constructor casts its context to MainActivity, so the view works only inside
 * that activity.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MoreView extends LinearLayout
{

	// INSTANCE VARIABLES ---------------------------------------------

	private MainActivity activity;

	// CONSTRUCTORS ---------------------------------------------------

	public MoreView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		activity = (MainActivity) context;
	}

	// OVERRIDES ------------------------------------------------------

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		// Held in a final local so the click listeners below can reach it.
		final StoreLinks links = activity.getLinks();

		((Button) findViewById(R.id.button_view_web))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						activity.showSlideAnim(null);
						activity.showUri("/webpage", links.getWebpageUri());
					}
				});

		((Button) findViewById(R.id.button_more_apps))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						activity.showSlideAnim(null);
						activity.showUri("/marketapps", links.getMarketMoreUri());
					}
				});

		((Button) findViewById(R.id.button_help))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The slide view is not closed first; showHelp replaces this page with the
						// help page and slides it in.
						activity.showHelp();
					}
				});

		((Button) findViewById(R.id.button_close))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						activity.showSlideAnim(null);
					}
				});
	}
}
