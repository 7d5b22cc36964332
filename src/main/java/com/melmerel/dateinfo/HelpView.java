/*
 * Fills in the help page once its layout is inflated. It lists the host activity's recent changes,
 * marking each entry with a tick or a cross depending on whether the running version already
 * contains it. It also wires buttons that open the web page or this app's store page, switch to
 * the more or options page, or slide the page away. The constructor casts its context to
 * MainActivity, so the view works only when inflated by that activity, and every action goes
 * through it.
 */
package com.melmerel.dateinfo;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpView extends LinearLayout
{

	// INSTANCE VARIABLES ---------------------------------------------

	private MainActivity activity;

	/**
	 * The group captures the dotted number before the first colon, and matches() needs the whole
	 * line to fit, so "v2.9: fixed" captures "2.9" while a line without a colon gets no mark.
	 */
	private final Pattern versionPattern = Pattern
			.compile("[v|V]?([\\d\\.]+):.*");

	// CONSTRUCTORS ---------------------------------------------------

	public HelpView(Context context, AttributeSet attrs)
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

		TextView helpRecentChanges = (TextView) findViewById(R.id.helpRecentChanges);

		// The recent-changes view is made visible only here, so without text it keeps whatever
		// visibility the layout gives it.
		if (helpRecentChanges != null
				&& !TextUtils.isEmpty(activity.getRecentChanges()))
		{
			// Clears the layout text so the heading is the first thing appended.
			helpRecentChanges.setText(null);
			helpRecentChanges.append(Html.fromHtml("<b>Recent Changes:</b>"));

			// Entries are separated by '|' and each goes on its own line, so "2.9: A|2.10: B"
			// gives two lines under the heading.
			for (String line : activity.getRecentChanges().split("\\|"))
			{
				helpRecentChanges.append("\n");

				Matcher versionMatcher = versionPattern.matcher(line);

				// Mark changes already contained in the running version
				if (App.versionName != null && versionMatcher.matches())
				{
					// Versions are compared part by part, a longer number being the larger, so
					// running "2.10" against "2.9" gives a positive result and that change a tick.
					String[] running = App.versionName.split("\\."), listed = versionMatcher.group(1).split("\\.");
					int comp = 0;
					for (int i = 0; comp == 0 && i < Math.min(running.length, listed.length); i++)
						comp = (running[i].length() != listed[i].length()) ? running[i].length() - listed[i].length() : running[i].compareTo(listed[i]);
					// When every shared part is equal, the version with more parts counts as
					// newer, so running "2.1" against a listed "2.1.1" gives -1 and a cross.
					if (comp == 0)
						comp = running.length - listed.length;

					// An equal version counts as contained and gets a tick.
					if (comp >= 0)
						helpRecentChanges.append("\u2713 ");
					else
						helpRecentChanges.append("\u2717 ");
				}

				helpRecentChanges.append(line);
			}

			helpRecentChanges.setVisibility(View.VISIBLE);
		}

		((Button) findViewById(R.id.buttonShowWebPage)).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View view)
					{
						activity.showSlideAnim(null);
						activity.showUri("/webpage", links.getWebpageUri());
					}
				});

		Button buttonShowMarket = (Button) findViewById(R.id.buttonShowThisApp);

		// The listener below is still attached, but the button is gone and cannot be pressed.
		if (links.getMarketAppUri(activity.getPackageName()) == null)
		{
			// Hide market button and rating if no market link is known.
			buttonShowMarket.setVisibility(GONE);
			findViewById(R.id.helpRating).setVisibility(GONE);
		}

		buttonShowMarket.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				activity.showSlideAnim(null);
				activity.showUri("/marketapp-" + activity.getPackageName(),
						links.getMarketAppUri(activity.getPackageName()));
			}
		});

		TextView helpCopyright = (TextView) findViewById(R.id.helpCopyright);
		// The version shown here is the same App.versionName that the entries are checked against.
		helpCopyright.setText(App.appName + " v" + App.versionName
				+ "\n\u00A92001-2020 Sample Studio");

		((Button) findViewById(R.id.button_more))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						activity.showMore();
					}
				});
		
		((Button) findViewById(R.id.button_opts))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						activity.showOptions();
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
