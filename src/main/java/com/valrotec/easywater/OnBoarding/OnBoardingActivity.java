/*
 * Shows a four-page vertical intro about the app and routes the user onward based on the boolean
 * "is_setup" in default shared preferences. init builds and adds the pages, sets up the buttons,
 * then sends a user who is already set up straight to MainActivity. Tapping done on the last page
 * reads the flag again and opens MainActivity when it is true, or DailySetupActivity when it is
 * false or absent. Either way this activity finishes.
 */
package com.valrotec.easywater.OnBoarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.view.View;

import com.luseen.verticalintrolibrary.VerticalIntro;
import com.luseen.verticalintrolibrary.VerticalIntroItem;
import com.valrotec.easywater.DailySetupActivity;
import com.valrotec.easywater.MainActivity;
import com.valrotec.easywater.R;

public class OnBoardingActivity extends VerticalIntro
{
    /**
     * Title size applied to every page; the body text uses TEXT_SIZE.
     */
    public static final int TITLE_SIZE = 20;
    public static final int TEXT_SIZE = 16;

    @Override
    protected void init()
    {
        // Read here but only checked at the end of init, after all pages and buttons are
        // configured.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Initializing intro items
        VerticalIntroItem item1 = new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimaryDark)
                .image(R.drawable.ic_water_app_round)
                .title(getString(R.string.app_name))
                .textSize(TEXT_SIZE)
                .titleSize(TITLE_SIZE)
                .text(getString(R.string.app_title) + getString(R.string.triple_new_line))
                .build();

        // Like the first page, each body text ends with the triple_new_line string; pages three
        // and four also set white title and text colors, while the first two leave them unset.
        VerticalIntroItem item2 = new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimaryDark)
                .image(R.drawable.ic_daily_norm_round)
                .title(getString(R.string.daily_norm))
                .textSize(TEXT_SIZE)
                .titleSize(TITLE_SIZE)
                .text(getString(R.string.daily_norm_title) + getString(R.string.triple_new_line))
                .build();

        VerticalIntroItem item3 = new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimaryDark)
                .image(R.drawable.ic_water_notifications_round)
                .title(getString(R.string.notifications))
                .textSize(TEXT_SIZE)
                .titleSize(TITLE_SIZE)
                .text(getString(R.string.notifications_title) + getString(R.string.triple_new_line))
                .textColor(R.color.white)
                .titleColor(R.color.white)
                .build();

        VerticalIntroItem item4 = new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimaryDark)
                .image(R.drawable.ic_various_drinks_round)
                .title(getString(R.string.multiple_drink_types))
                .textSize(TEXT_SIZE)
                .titleSize(TITLE_SIZE)
                .text(getString(R.string.multiple_drink_types_title) + getString(R.string.triple_new_line))
                .textColor(R.color.white)
                .titleColor(R.color.white)
                .build();

        //Adding items to onboarding screen
        addIntroItem(item1);
        // The order of these calls is the page order.
        addIntroItem(item2);
        addIntroItem(item3);
        addIntroItem(item4);

        //Buttons setup
        setNextText(getResources().getString(R.string.next));
        setSkipText("");
        setDoneText(getResources().getString(R.string.done));

        //Enable skip option on first page
        setSkipEnabled(true);

        //Vibrate when changing pages
        setVibrateEnabled(true);
        setVibrateIntensity(20);

        //If app has been set up - go to MainActivity
        if(preferences.getBoolean("is_setup", false))
        {
            // This redirect happens after the pages are built; finish drops the intro from the
            // back stack so Back does not return to it.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Left empty; no extra work is done here when skip is pressed.
     */
    @Override
    protected void onSkipPressed(View view)
    {
    }

    @Override
    protected void onFragmentChanged(int newFragmentPosition)
    {
    }

    @Override
    protected Integer setLastItemBottomViewColor()
    {
        // Color resource for the bottom area of the last page.
        return R.color.colorPrimary;
    }

    @Override
    protected void onDonePressed()
    {
        // The flag is read again at tap time rather than reused from init.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //If we've set up Easy Water app at least once
        if(preferences.getBoolean("is_setup", false))
        {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        //Redirects to setup activity if app hasn't been set up before
        else
        {
            // A missing flag counts as false, so a first run lands here.
            startActivity(new Intent(this, DailySetupActivity.class));
            finish();
        }
    }
}
