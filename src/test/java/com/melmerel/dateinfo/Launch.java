package com.melmerel.dateinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: Robolectric is the host here. Starts MainActivity as the home screen
 * does (or with -Daction=Mayan and the like, as the widget's tap does), lets the main looper run
 * past the properties delay, prints the date line and the shown panel, and writes
 * target/dateinfo.png. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (System.getProperty("action") != null)
			intent.setAction(System.getProperty("action"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
		Thread.sleep(1000); // the properties load runs on its own thread
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		System.out.println(((TextView) activity.findViewById(R.id.view_date)).getText());
		View panel = activity.findViewById(R.id.viewPager).findViewWithTag("mainPanel_" + activity.getCurrentViewType());
		System.out.println("== " + ((TextView) panel.findViewById(R.id.common_panel_title)).getText());
		TableLayout table = (TableLayout) panel.findViewById(R.id.common_panel_table);
		for (int i = 0; i < table.getChildCount(); i++)
		{
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			StringBuilder line = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++)
				if (row.getChildAt(j) instanceof TextView)
					line.append(((TextView) row.getChildAt(j)).getText()).append(' ');
			System.out.println(line.toString().trim());
		}

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/dateinfo.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/dateinfo.png");
	}
}
