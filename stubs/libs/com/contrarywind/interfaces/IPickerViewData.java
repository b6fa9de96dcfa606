// Stand-in for Android-PickerView's IPickerViewData (the library is not served): an item that gives the text a picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
