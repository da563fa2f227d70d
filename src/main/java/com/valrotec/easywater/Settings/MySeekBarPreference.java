/*
 * A support SeekBarPreference whose constructors pass straight through, adding one public hook to
 * force a redraw.
 */
package com.valrotec.easywater.Settings;

import android.content.Context;
import android.support.v7.preference.SeekBarPreference;
import android.util.AttributeSet;

public class MySeekBarPreference extends SeekBarPreference
{
    public MySeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public MySeekBarPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MySeekBarPreference(Context context)
    {
        super(context);
    }

    /**
     * Exposes the protected notifyChanged; the volume listener in DailyNormSetupFragment calls it
     * after replacing a value itself.
     */
    public void notifyChange()
    {
        super.notifyChanged();
    }
}
