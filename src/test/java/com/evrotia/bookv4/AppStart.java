package com.evrotia.bookv4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part and no more. Starts the stand-in API server, points the app at it, launches
 * WelcomeActivity as the launcher intent does, lets the splash go on to MainActivity, prints what the home screen
 * shows and saves target/start.png. Not part of the default test run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, WelcomeActivity.class);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("splash went on to " + next.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView gridView = (GridView) main.findViewById(R.id.gr_bookself);
		waitFor(() -> gridView.getAdapter() != null && gridView.getAdapter().getCount() > 1);
		settle(1000);
		Adapter grid = gridView.getAdapter();
		System.out.println("shelf:");
		for (int i = 0; i < grid.getCount(); i++) {
			BookInfo b = (BookInfo) grid.getItem(i);
			if (b.BookName != null) {
				System.out.println("  " + b.BookName + " (" + b.BookId + ")");
			}
		}
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot)); // starts the grid's fade-in; a direct draw does not advance frame time: show its end
		for (int i = 0; i < gridView.getChildCount(); i++) {
			gridView.getChildAt(i).clearAnimation();
		}
		root.draw(new Canvas(shot));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to target/start.png");
	}
}
