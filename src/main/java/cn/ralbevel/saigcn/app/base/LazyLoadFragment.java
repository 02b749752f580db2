/*
 * Calls lazyLoad once the view is ready and the fragment is visible, whichever comes second. It
 * then clears both flags, so the load waits for a recreated view that becomes visible again.
 */
package cn.ralbevel.saigcn.app.base;

/**
 *  懒加载Fragment：视图就绪且对用户可见时才加载数据
 */
public abstract class LazyLoadFragment extends BaseRefreshFragment {
    private boolean isVisibleToUser;
    private boolean isViewReady;

    /**
     * 开始请求数据
     */
    protected abstract void lazyLoad();

    private void dispatchLazyLoad(){
        if(isViewReady && isVisibleToUser){
            //调用真正的加载数据方法
            lazyLoad();
            // For example, a true hint before the view exists only stores the flag, and
            // onViewReady then triggers the load. Clearing both here means a later visible hint
            // alone does not reload.
            isViewReady = false;
            isVisibleToUser = false;
        }
    }

    @Override
    protected void onViewReady() {
        isViewReady = true;
        dispatchLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        isVisibleToUser = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            dispatchLazyLoad();
        }
    }
}
