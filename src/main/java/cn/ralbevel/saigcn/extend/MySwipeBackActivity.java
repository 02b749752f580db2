/*
 * Activity that adds swipe-back through SwipeBackActivityHelper. The helper is created inside
 * getLayoutId, which returns 0, and is attached in onPostCreate. findViewById falls back to the
 * helper so that views inside its layout can still be found.
 */
package cn.ralbevel.saigcn.extend;

import android.os.Bundle;
import android.view.View;

import cn.ralbevel.saigcn.app.base.BaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class MySwipeBackActivity extends BaseActivity {

    private SwipeBackActivityHelper swipeBackHelper;

    /**
     * 找不到控件时再从SwipeBackLayout中查找
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    protected int getLayoutId() {
        // onPostCreate and getSwipeBackLayout use the helper created here. getLayoutId must
        // therefore run first during creation.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * 获取SwipeBackLayout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        // This is valid only after getLayoutId has created the helper.
        return swipeBackHelper.getSwipeBackLayout();
    }
}
