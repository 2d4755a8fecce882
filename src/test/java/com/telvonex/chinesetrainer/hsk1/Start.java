/*
 * Resolves the launcher activity the way a home screen would, builds it under Robolectric and
 * prints its screen to standard output. It looks up MAIN/LAUNCHER activities in the app's package,
 * takes the first match, and builds that class by name from the same intent. The output is the tab
 * titles, the progress line, then each list row's word, pinyin and definition.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, on Robolectric in the device's place, and prints the HSK
 * list's screen. Run with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) throws if no launcher activity is found in the package.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Naming the class makes the intent explicit, so the built activity gets the same intent a
        // launch would give it.
        launcher.setClassName(app, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        System.out.println(screen.getClass().getSimpleName() + " | " + text(screen, R.id.title_hsk) + " | "
                + text(screen, R.id.title_mywords) + " | " + text(screen, R.id.title_settings));
        System.out.println("Progress: " + text(screen, R.id.progress));
        ListView list = screen.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so every row prints, not
            // only the ones the ListView has laid out.
            View row = rows.getView(i, null, list);
            System.out.println(text(row, R.id.word) + "  " + text(row, R.id.pinyin) + "  " + text(row, R.id.definition));
        }
    }

    private static CharSequence text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
