// Stand-in for Android-PickerView's wheelview (com.contrarywind): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.contrarywind.interfaces;

/** An option that tells the picker the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
