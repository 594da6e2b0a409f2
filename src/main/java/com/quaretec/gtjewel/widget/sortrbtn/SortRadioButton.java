/*
 * A FrameLayout-based sort toggle that inflates a text-plus-icon layout and reads its label, two
 * colours and three icon resources from XML attributes. It shows one of three looks: the disabled
 * icon with the inactive colour, or the checked or unchecked icon with the active colour. Clicks
 * feed updateState. That method first tells the parent SortRadioGroup's listener, then stores the
 * new active or checked value and calls this button's own listener.
 */
package com.quaretec.gtjewel.widget.sortrbtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaretec.gtjewel.R;

public class SortRadioButton extends FrameLayout implements SortCheckable{


    public TextView textView;
    public ImageView checkableIcon;

    /**
     * Drawable resource ids read from attributes, 0 when an attribute is absent; checkedIconRes
     * comes from upIcon and uncheckedIconRes from downIcon.
     */
    public int disabledIconRes;
    public int checkedIconRes;
    public int uncheckedIconRes;
    public int inactiveTextColor = Color.BLACK;
    public int activeTextColor = Color.RED;

    /**
     * checked chooses between the up and down icons only while active is true; an inactive button
     * shows disabledIconRes whatever checked holds.
     */
    public boolean checked;
    public boolean active;
    public boolean notifying;

    public OnCheckedChangeListener checkedChangeListener;
    public OnClickListener clickListener;
    /**
     * Parent group, cached lazily by getGroup.
     */
    public SortRadioGroup group;


    public SortRadioButton(Context context) {
        super(context);
    }

    public SortRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SortRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }



    /**
     * The layout must be inflated before the views are looked up and styled.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs
                , R.styleable.SortRadioButton);
        String label = typedArray.getString(R.styleable.SortRadioButton_label);
        // The colour lookups fall back to the current field values, so BLACK and RED apply when
        // the attributes are missing.
        inactiveTextColor = typedArray.getColor(R.styleable.SortRadioButton_normalTextColor,inactiveTextColor);
        activeTextColor = typedArray.getColor(R.styleable.SortRadioButton_selectedTextColor,activeTextColor);
        disabledIconRes = typedArray.getResourceId(R.styleable.SortRadioButton_disabledIcon,0);
        checkedIconRes = typedArray.getResourceId(R.styleable.SortRadioButton_upIcon,0);
        uncheckedIconRes = typedArray.getResourceId(R.styleable.SortRadioButton_downIcon,0);

        // The label is held in a local so it can be applied after inflation, once the array is
        // recycled.
        typedArray.recycle();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated views as children of this FrameLayout, which
        // findViewById then searches.
        inflater.inflate(R.layout.sort_rbtn_view, this, true);

        textView = (TextView) findViewById(R.id.tv_checkable_text);
        checkableIcon = (ImageView) findViewById(R.id.iv_checkable);

        textView.setText(label);

        // active starts false, so a fresh button shows disabledIconRes with inactiveTextColor.
        updateAppearance();
        // Passing null still installs the internal click handler, so the button reacts to clicks
        // even with no caller listener.
        setOnClickListener(null);
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener onCheckedChangeListener) {
        checkedChangeListener = onCheckedChangeListener;
    }

    public boolean isChecked() {
        return checked;
    }

    public final void updateAppearance(){
        if (isActive()){
            //选中与未选中颜色变化一致
            if(checked){
                checkableIcon.setImageResource(checkedIconRes);
            }else{
                checkableIcon.setImageResource(uncheckedIconRes);
            }
            textView.setTextColor(activeTextColor);
        }else {
            checkableIcon.setImageResource(disabledIconRes);
            textView.setTextColor(inactiveTextColor);
        }
    }

    public SortRadioGroup getGroup() {
        // Caches the parent only when it is a SortRadioGroup, otherwise returns null; once cached
        // it is returned even if the view is later moved.
        if(group == null && getParent()!=null && getParent() instanceof SortRadioGroup){
            group = (SortRadioGroup)getParent();
        }
        return group;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        clickListener = listener;
        // The caller's listener runs before any state change, so it sees the state from before the
        // click.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // An active button flips checked; an inactive one becomes active with checked
                // unchanged. Example: an inactive, unchecked button is activated by the first
                // click and shows the unchecked icon; the second click sets checked and shows the
                // checked icon.
                if(isActive()){
                    checked= !checked;
                    updateState(true,checked);
                } else{
                    updateState(true,checked);
                }
                // On the toggle path checked is already flipped, so updateState finds no change
                // and this call does the redraw.
                updateAppearance();
            }
        });
    }

    public boolean isActive() {
        return active;
    }

    /**
     * newActive is the new active value. The group listener is called whenever it is true,
     * before any state changes. notifying keeps a listener that calls back here from being
     * notified again.
     */
    public void updateState(boolean newActive, boolean newChecked) {
        // active first
        if(newActive){
            // Runs on every call with newActive true, even when nothing changes, and passes
            // newChecked rather than the stored value.
            final SortRadioGroup parentGroup = getGroup();
            if (parentGroup!=null && parentGroup.getOnCheckedChangeListener() !=null){
                parentGroup.getOnCheckedChangeListener().onCheckedChanged(parentGroup,getId(),newChecked);
            }
        }

        // A change in active takes precedence, and newChecked is ignored for that call. Example:
        // for an inactive, unchecked button, updateState(true, true) makes it active but leaves
        // checked false.
        if(active != newActive){
            active = newActive;
            updateAppearance();
            if(notifying)return;
            notifying = true;
            // The listener receives the active flag, not checked.
            if(checkedChangeListener!=null)checkedChangeListener.onCheckedChanged(SortRadioButton.this,active);
            notifying = false;
        } else if(newChecked!= checked){
            checked = newChecked;
            updateAppearance();
            if(notifying)return;
            notifying = true;
            if(checkedChangeListener!=null)checkedChangeListener.onCheckedChanged(SortRadioButton.this,active);
            notifying = false;
        }

    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Callback for this button's own state changes; its boolean argument carries active.
     */
    public interface OnCheckedChangeListener{
        void onCheckedChanged(SortRadioButton v, boolean active);
    }
}
