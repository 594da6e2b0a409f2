/*
 * Lays out SortRadioButton children in a LinearLayout and keeps at most one of them active. Every
 * such child that is added gets the group's shared buttonListener, and when a child reports that
 * it became active, the group switches the others off.
 */
package com.quaretec.gtjewel.widget.sortrbtn;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of SortRadioButtons. The buttons find this group as their parent and report clicks through
 * its listener; the group keeps one button active at a time.
 */
public class SortRadioGroup extends LinearLayout {

    public OnCheckedChangeListener onCheckedChangeListener;

    public SortRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A button that becomes active makes the group's other active buttons inactive. */
    public SortRadioButton.OnCheckedChangeListener buttonListener = new SortRadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SortRadioButton v, boolean active) {
            // The loop runs only when the reporting button turned active, so a button turning
            // inactive leaves the others alone. Example: with A active, B turning active makes the
            // loop skip B itself and deactivate A.
            for (int i = 0; active && i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != v && child instanceof SortRadioButton && ((SortRadioButton) child).isActive()) {
                    ((SortRadioButton) child).updateState(false, false);
                }
            }
        }
    };

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads, including inflation from XML, reach this one, so every
        // SortRadioButton child is wired before it is attached. Other child views are added
        // untouched.
        if (child instanceof SortRadioButton) {
            ((SortRadioButton) child).setOnCheckedChangeWidgetListener(buttonListener);
        }
        super.addView(child, index, params);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SortRadioGroup group, @IdRes int checkedId, boolean isChecked);
    }
}
