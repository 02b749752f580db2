/*
 * View side of the splash screen, which also receives fetched ads through showAds.
 */
package cn.ralbevel.saigcn.app.splash;

import cn.ralbevel.saigcn.app.base.MessageSink;
import cn.ralbevel.saigcn.bean.saig.AdsBean;

public interface SplashView extends MessageSink<SplashPresenter> {

    void showAds(AdsBean bean);
}
