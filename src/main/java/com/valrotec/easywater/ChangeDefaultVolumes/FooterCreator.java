/*
 * Builds the footer row for the volumes list: a number field and an add button. On tap, the
 * trimmed text is parsed as an integer. A value above zero clears the field, is passed to
 * FooterCallback.addNewVolume and hides the keyboard. Empty, zero, negative or non-numeric input
 * is ignored, and the field keeps its text.
 */
package com.valrotec.easywater.ChangeDefaultVolumes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.valrotec.easywater.R;

public class FooterCreator {
    public static View create(final Context context, final FooterCallback footerCallback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, since the ListView attaches the footer itself.
        View footer = inflater.inflate(R.layout.default_volume_footer, null);
        final ImageView add = footer.findViewById(R.id.add_item);
        final EditText volume = footer.findViewById(R.id.volume);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = volume.getText().toString();
                if (str.trim().length() > 0) {
                    try {
                        int volIn = Integer.parseInt(str.trim());
                        if (volIn > 0) {
                            volume.setText("");
                            footerCallback.addNewVolume(volIn);
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(add.getWindowToken(), 0);
                            }
                        }
                    } catch (NumberFormatException ignored) {
                    }

                }
            }
        });

        return footer;
    }

    interface FooterCallback {
        void addNewVolume(int vol);
    }
}
