/*
 * Shows the about screen: the inflated layout gets the app name with a fixed version suffix, a
 * text from string resources, and a credit line turned into a tappable link by setupLink.
 */
package com.valrotec.easywater.About;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotec.easywater.R;

public class AboutFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView aboutTextView = view.findViewById(R.id.about_text_view);
        TextView useResourcesTextView = view.findViewById(R.id.use_resources_text_view);
        TextView icons8TextView = view.findViewById(R.id.icons8);

        // The version is a literal joined to the app name, so it has to be edited here by hand
        // when the release number changes.
        aboutTextView.setText(getString(R.string.app_name) + " 1.0.30");
        useResourcesTextView.setText(getString(R.string.use_resources));
        setupLink(icons8TextView, getString(R.string.icons8), "");
    }

    /**
     * Wraps text in an HTML anchor with a fixed target and appends suffix after it; fromHtml only
     * styles the anchor, and the LinkMovementMethod is what makes it respond to taps.
     */
    private void setupLink(TextView textView, String text, String suffix){
        textView.setText(Html.fromHtml("<a href=\"https://icons8.com\">" + text + "</a> " + suffix));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
