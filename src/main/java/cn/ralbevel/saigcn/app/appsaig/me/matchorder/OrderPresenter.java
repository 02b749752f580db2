/*
 * Turns action codes from MatchOrderFragment into HTTP calls: 4184 fetches a page of orders with a
 * GET, 4185 confirms one order with a POST, and any other code sends nothing.
 */
package cn.ralbevel.saigcn.app.appsaig.me.matchorder;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.MessageHost;
import cn.ralbevel.saigcn.bean.saig.MatchOrderBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单Presenter
 */
public class OrderPresenter extends BaseHttpRequester implements MessageHost {

    public OrderPresenter(MessageDispatcher dispatcher) {
        presenter = dispatcher;
    }

    @Override
    public void request(int action, Object... params) {
        Map<String, String> post;

        switch (action) {
            case 4184:
                post = new HashMap<>();
                // Parameters are read by position as status, page and page size, the order
                // loadOrders passes them in; each must be a boxed Integer.
                post.put("status", "" + (int) params[0]);
                post.put("page", "" + (int) params[1]);
                post.put("pagesize", "" + (int) params[2]);

                requestGet(action, "https://api.pigeonapp.example/v1/match/order/list", post, MatchOrderBean.class);

                break;
            case 4185:
                post = new HashMap<>();
                // The order id must be an Integer; a Long would fail this cast.
                post.put("id", "" + (int) params[0]);

                requestPost(action, "https://api.pigeonapp.example/v1/match/order/confirm", post, PostResultBean.class);

                break;
        }
    }
}
