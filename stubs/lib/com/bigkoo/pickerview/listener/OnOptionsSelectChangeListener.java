// Stand-in for Android-PickerView (com.bigkoo.pickerview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bigkoo.pickerview.listener;

/** Told the positions each time the user taps an option, before confirming. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
