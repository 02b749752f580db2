/*
 * Fragment that shows a user's intro as HTML in a WebView, for the id given to newInstance.
 * initData prepares the handler and model, and onViewReady sends request 4151 for that id.
 * loadIntroHtml then wraps the reply that arrives in onMessage into a full page.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.bean.saig.UserIntroBean;

public class UserIntroFragment extends BaseFragment implements UserView {

    private WebView webView;

    private int userId;
    private UserModel model;

    public static UserIntroFragment newInstance(int userId){
        UserIntroFragment f=new UserIntroFragment();
        Bundle arg=new Bundle();
        arg.putInt("id",userId);
        f.setArguments(arg);
        return f;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 4151:
                UserIntroBean userIntroBean=(UserIntroBean)msg.obj;
                // Only a zero errno renders the intro; other replies are only logged and leave the
                // WebView as it was.
                if(userIntroBean.getErrno()==0){
                    loadIntroHtml(userIntroBean.getData());
                }else{
                    Log.e("GET_USER_FULLINTRO",userIntroBean.getErrmsg());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_intro;
    }

    @Override
    protected void initViews(View rootView) {
        webView=rootView.findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        handler=new FragmentHandler<>(this);
        model=new UserModelImpl(this);
        model.onAttach(hostActivity);
    }

    @Override
    protected void onViewReady() {
        userId=getArguments().getInt("id");
        model.request(4151,userId);
    }

    /**
     * The intro string goes into the body as-is, so its markup renders. The viewport meta sizes
     * the page to the device width and turns off zoom, and the style rule stretches every image to
     * full width with proportional height so wide pictures fit the screen.
     */
    private void loadIntroHtml(String intro){
        StringBuilder html=new StringBuilder("<!DOCTYPE HTML html>\n");
        html.append("<head><meta charset=\"utf-8\"/>\n");
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n");
        html.append("</head>\n");
        html.append("<body>\n");
        html.append("<style> \nimg{width:100%!important;height:auto!important}\n");
        html.append(" </style>").append(intro);
        html.append("</body></html>");
        // A null base URL with explicit text/html and utf-8 makes the WebView render the built
        // string directly.
        webView.loadDataWithBaseURL(null,html.toString(),"text/html", "utf-8", null);
    }
}
