package com.luseen.verticalintrolibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VerticalIntro onboarding screen: an activity that shows the items added in
 * init() one page at a time (background colour, image, title, text) above a bottom bar with an
 * optional skip button and a next button. On the last page the next button reads the done text
 * and calls onDonePressed(). Page changes can give a short vibration.
 */
public abstract class VerticalIntro extends AppCompatActivity {

    private static final String STATE_POSITION = "vertical_intro_position";

    private final List<VerticalIntroItem> items = new ArrayList<>();
    private String nextText = "Next";
    private String skipText = "Skip";
    private String doneText = "Done";
    private boolean skipEnabled = true;
    private boolean vibrateEnabled = true;
    private int vibrateIntensity = 20;

    private int position;
    private LinearLayout page;
    private ImageView imageView;
    private TextView titleView;
    private TextView textView;
    private LinearLayout bottomBar;
    private Button skipButton;
    private Button nextButton;

    /**
     * Adds the items and sets up the buttons; called once from onCreate before anything shows.
     */
    protected abstract void init();

    protected abstract void onSkipPressed(View view);

    /**
     * Called after the shown page changes to newFragmentPosition.
     */
    protected void onFragmentChanged(int newFragmentPosition) {
    }

    /**
     * Colour resource of the bottom bar on the last page, or null to keep the page colour.
     */
    protected Integer setLastItemBottomViewColor() {
        return null;
    }

    /**
     * Called when the button on the last page is pressed; by default closes the intro.
     */
    protected void onDonePressed() {
        finish();
    }

    public void addIntroItem(VerticalIntroItem item) {
        items.add(item);
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
        showPage();
    }

    public void setSkipText(String skipText) {
        this.skipText = skipText;
        showPage();
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
        showPage();
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
        showPage();
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * Length of the vibration on a page change, in milliseconds.
     */
    public void setVibrateIntensity(int vibrateIntensity) {
        this.vibrateIntensity = vibrateIntensity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init() may already have moved on to another screen.
        if (isFinishing()) {
            return;
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, 0);
        }
        setContentView(buildViews());
        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }

    /**
     * All pages share this one set of views, which showPage refills, and only the skip and next
     * buttons change the page; the library's intro instead pages through fragments by swiping
     * vertically.
     */
    private View buildViews() {
        int padding = dp(16);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        page.addView(imageView, new LinearLayout.LayoutParams(dp(160), dp(160)));

        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, padding, 0, padding / 2);
        page.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        page.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(padding / 2, padding / 4, padding / 2, padding / 4);

        skipButton = new Button(this);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipPressed(view);
                moveTo(items.size() - 1);
            }
        });
        bottomBar.addView(skipButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomBar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));

        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position >= items.size() - 1) {
                    onDonePressed();
                } else {
                    moveTo(position + 1);
                }
            }
        });
        bottomBar.addView(nextButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(bottomBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void moveTo(int newPosition) {
        if (newPosition < 0 || newPosition == position) {
            return;
        }
        position = newPosition;
        showPage();
        vibrate();
        onFragmentChanged(position);
    }

    /**
     * Shows the item at the current position; does nothing before the views exist.
     */
    private void showPage() {
        if (page == null) {
            return;
        }
        if (items.isEmpty()) {
            nextButton.setText(doneText);
            skipButton.setVisibility(View.GONE);
            return;
        }
        position = Math.max(0, Math.min(position, items.size() - 1));
        VerticalIntroItem item = items.get(position);
        boolean last = position == items.size() - 1;

        int background = item.getBackgroundColor() != 0
                ? ContextCompat.getColor(this, item.getBackgroundColor()) : Color.DKGRAY;
        page.setBackgroundColor(background);

        if (item.getImage() != 0) {
            imageView.setImageResource(item.getImage());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        titleView.setText(item.getTitle());
        titleView.setTextColor(color(item.getTitleColor()));
        if (item.getTitleSize() > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }

        textView.setText(item.getText());
        textView.setTextColor(color(item.getTextColor()));
        if (item.getTextSize() > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
        }

        Integer lastColor = last ? setLastItemBottomViewColor() : null;
        bottomBar.setBackgroundColor(lastColor != null ? ContextCompat.getColor(this, lastColor) : background);

        boolean showSkip = skipEnabled && skipText != null && !skipText.isEmpty() && position == 0;
        skipButton.setText(skipText);
        skipButton.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        nextButton.setText(last ? doneText : nextText);
    }

    private int color(int colorRes) {
        return colorRes != 0 ? ContextCompat.getColor(this, colorRes) : Color.WHITE;
    }

    @SuppressWarnings("deprecation")
    private void vibrate() {
        if (!vibrateEnabled || vibrateIntensity <= 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateIntensity, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(vibrateIntensity);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
