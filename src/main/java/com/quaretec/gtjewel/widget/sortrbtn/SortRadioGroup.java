package com.quaretec.gtjewel.widget.sortrbtn;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of SortRadioButtons. The buttons find this group as their parent and report clicks through
 * its listener; the group itself changes no button.
 */
public class SortRadioGroup extends LinearLayout {

    public OnCheckedChangeListener onCheckedChangeListener;

    public SortRadioGroup(Context context) {
        super(context);
    }

    public SortRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
