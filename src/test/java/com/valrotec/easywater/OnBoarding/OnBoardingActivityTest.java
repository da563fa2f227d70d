/*
 * Checks that the app's launcher entry resolves to OnBoardingActivity. It also checks that this
 * activity, started with that same launcher intent, shows the app title and a Next control on its
 * first page.
 */
package com.valrotec.easywater.OnBoarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.valrotec.easywater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void launcherShowsTheIntroFirstPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Restricting the launcher intent to this package means the resolved entry is the one this
        // app declares.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(OnBoardingActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(OnBoardingActivity.class, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, context.getString(R.string.app_title), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        // findViewsWithText appends to the list, so the list is emptied before the second search;
        // otherwise the title match would satisfy it.
        found.clear();
        root.findViewsWithText(found, context.getString(R.string.next), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }
}
