/*
 * Resolves the launcher activity through the package manager, starts it under Robolectric, prints
 * its view tree one line per view, indented two spaces a level, and draws the decor view into a
 * PNG.
 */
package com.zalvanor.blackjack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from the manifest's launcher entry and shows what its screen holds: the view
 * tree with ids and texts, and a picture in target/main.png. Run with
 * mvn -q test -Dtest=AppLauncher (plain mvn test skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The first activity that answers the launcher intent is used; with none, get(0) throws.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// The intent gets that class set explicitly, and setup drives the activity through
		// creation to resumed and visible.
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The decor view must have a laid-out, non-zero size here, since createBitmap rejects a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; try-with-resources closes the stream even
		// if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/main.png");
	}

	private static void print(View view, String indent) {
		// Views with no id print no name; texts are quoted only for TextViews and their subclasses
		// such as buttons.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
