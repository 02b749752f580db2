/*
 * Contract for objects taking an int-coded request with varargs data, given a Context on attach.
 */
package cn.ralbevel.saigcn.app.base;

import android.content.Context;

public interface MessageTarget {

    void request(int msg, Object... data);

    void onAttach(Context context);
}
