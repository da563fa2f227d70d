/*
 * Keeps one integer behind a dialog preference whose dialog uses a fixed layout resource. The
 * framework reads the default from the XML attribute through onGetDefaultValue. Then
 * onSetInitialValue picks the stored or default value and hands it to setTime, which both caches
 * and persists it.
 */
package com.valrotec.easywater.Notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.valrotec.easywater.R;

public class TimePreference extends DialogPreference
{
    private int mDialogLayoutResId = R.layout.pref_dialog_time;
    /**
     * Cached value; it is 0 until onSetInitialValue runs, and that 0 is the fallback passed to
     * getPersistedInt then.
     */
    private int mTime;

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        //Labels for positive and negative buttons
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    public TimePreference(Context context)
    {
        this(context, null);
    }

    public TimePreference(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.preferenceStyle);

        //Labels for positive and negative buttons
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    public TimePreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, defStyleAttr);

        //Labels for positive and negative buttons
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    public int getTime()
    {
        return mTime;
    }

    public void setTime(int value)
    {
        mTime = value;
        // Writes on every call, so even restoring at startup writes the value back.
        persistInt(mTime);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index)
    {
        // A missing default attribute gives 0.
        return a.getInt(index, 0);
    }

    //Get layout resource for dialog
    @Override
    public int getDialogLayoutResource()
    {
        return mDialogLayoutResId;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        setTime(restoreValue ? getPersistedInt(mTime) : (Integer) defaultValue);
    }
}
