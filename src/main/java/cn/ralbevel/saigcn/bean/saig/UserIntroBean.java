package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * data is the user's full introduction as HTML.
 */
public class UserIntroBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
