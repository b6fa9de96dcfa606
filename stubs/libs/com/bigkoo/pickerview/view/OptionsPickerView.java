// Stand-in for Android-PickerView's OptionsPickerView (the library is not served): up to three linked wheels (each level lists the children of the item picked above it).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int[] selected;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int[] selected, int submitColor, int cancelColor) {
        super(context, submitColor, cancelColor);
        this.listener = listener;
        this.selected = selected.clone();
        for (int i = 0; i < 3; i++) {
            final int level = i;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener((wheel, oldValue, newValue) -> {
                // A new pick on one level starts the levels below it from their first item.
                this.selected[level] = newValue;
                for (int j = level + 1; j < 3; j++) this.selected[j] = 0;
                refresh();
            });
        }
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        refresh();
    }

    @Override
    protected void onSubmit() {
        for (int i = 0; i < 3; i++) selected[i] = wheels[i].getValue();
        refresh();
        dismiss();
        // The listener's view argument is always null in this stub, while the library passes the
        // view that was given to its show(View).
        if (listener != null) listener.onOptionsSelect(selected[0], selected[1], selected[2], null);
    }

    private void refresh() {
        show(0, options1, options1 != null);
        List<T> level2 = options2 != null && selected[0] < options2.size() ? options2.get(selected[0]) : null;
        show(1, level2, options2 != null);
        List<List<T>> cities = options3 != null && selected[0] < options3.size() ? options3.get(selected[0]) : null;
        List<T> level3 = cities != null && selected[1] < cities.size() ? cities.get(selected[1]) : null;
        show(2, level3, options3 != null);
    }

    private void show(int level, List<T> items, boolean used) {
        wheels[level].setVisibility(used ? View.VISIBLE : View.GONE);
        int count = items == null ? 0 : items.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        selected[level] = Math.max(0, Math.min(selected[level], count - 1));
        fill(wheels[level], labels, selected[level]);
    }
}
