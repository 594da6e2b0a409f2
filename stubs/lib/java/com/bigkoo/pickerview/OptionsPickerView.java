// Stand-in for the Android-PickerView (2.x) library's OptionsPickerView: a dialog with up to three
// linked NumberPicker wheels.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private List<?> options1Items = new ArrayList<Object>();
    private List<?> options2Items;
    private List<?> options3Items;
    private boolean linkage;
    private boolean cyclic1;
    private boolean cyclic2;
    private boolean cyclic3;
    private int selected1;
    private int selected2;
    private int selected3;
    private OnOptionsSelectListener selectListener;

    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /**
     * Sets the items of the three wheels. With linkage, options2.get(i) holds the second-wheel items
     * under first-wheel item i, and options3.get(i).get(j) the third-wheel items under both.
     * Without linkage the second and third wheels keep the items under the first entries.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                  ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1Items = options1 == null ? new ArrayList<Object>() : options1;
        this.options2Items = options2;
        this.options3Items = options3;
        this.linkage = linkage;
    }

    /** Whether each wheel wraps around at its ends. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
    }

    /** The indices selected when the picker is shown. */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.selected1 = option1;
        this.selected2 = option2;
        this.selected3 = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.selectListener = listener;
    }

    /** Shows the picker; its confirm button hands the three selected indices to the listener. */
    public void show() {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = addWheel(wheels);
        wheel2 = addWheel(wheels);
        wheel3 = addWheel(wheels);

        fill(wheel1, options1Items, selected1, cyclic1);
        refillSecond(selected2, selected3);

        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    refillSecond(0, 0);
                }
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    refillThird(0);
                }
            }
        });

        // The library shows its own wheel views in a panel sliding up from the bottom of the
        // screen. This stub instead shows an AlertDialog of NumberPicker widgets, whose confirm
        // button reports the indices.
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected1 = wheel1.getValue();
                        selected2 = wheel2.getValue();
                        selected3 = wheel3.getValue();
                        if (selectListener != null) {
                            selectListener.onOptionsSelect(selected1, selected2, selected3);
                        }
                    }
                })
                .show();
    }

    private NumberPicker addWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void refillSecond(int selection2, int selection3) {
        fill(wheel2, childItems(options2Items, linkage ? wheel1.getValue() : 0), selection2, cyclic2);
        refillThird(selection3);
    }

    private void refillThird(int selection3) {
        List<?> underFirst = childItems(options3Items, linkage ? wheel1.getValue() : 0);
        fill(wheel3, childItems(underFirst, linkage ? wheel2.getValue() : 0), selection3, cyclic3);
    }

    private static List<?> childItems(List<?> items, int index) {
        if (items == null || index < 0 || index >= items.size() || !(items.get(index) instanceof List)) {
            return null;
        }
        return (List<?>) items.get(index);
    }

    /** Puts the items' texts on a wheel; a wheel with no items is hidden. */
    private static void fill(NumberPicker wheel, List<?> items, int selection, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            if (item instanceof IPickerViewData) {
                texts[i] = ((IPickerViewData) item).getPickerViewText();
            } else {
                texts[i] = String.valueOf(item);
            }
        }
        // The displayed values go first to null so the range may shrink below their length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selection, texts.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
