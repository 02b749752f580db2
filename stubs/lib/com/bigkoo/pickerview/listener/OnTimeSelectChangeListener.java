// Stand-in for Android-PickerView (com.bigkoo.pickerview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told the time each time the user taps a value, before confirming. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
