// Stand-in for youth Banner 1.4.x (com.youth.banner): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.youth.banner.listener;

/** Told the position (in the list given to update) of the page the user clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
