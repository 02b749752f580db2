// Stand-in for the app's back end: the passport (SMS code, register, reset password, log out) and the app's update info.
package cn.ralbevel.saigcn.server;

import java.security.SecureRandom;
import java.util.List;

public final class PassportRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A new user's role: an ordinary member (roles 1-3 are the associations, lofts and clubs; 5 the masters). */
    static final int MEMBER = 4;

    private PassportRoutes() {
    }

    public static void register(ApiServer s) {
        Store st = s.store();
        // Stores a new 6-digit code for (mobile, action) in "mobilecodes"; the SMS itself is not sent.
        s.route("/v1/passport/mobilecode", r -> {
            String mobile = r.str("mobile"), action = r.str("action");
            if (!mobile.matches("1\\d{10}")) throw new ApiServer.Fail(10001, "请输入正确的手机号码");
            boolean known = st.findBy("users", "mobile", mobile) != null;
            if (action.equals("register") && known) throw new ApiServer.Fail(10004, "该手机号已注册");
            if (action.equals("findpassword") && !known) throw new ApiServer.Fail(10002, "该手机号尚未注册");
            st.all("mobilecodes").removeIf(c -> c.str("mobile").equals(mobile) && c.str("action").equals(action));
            st.add("mobilecodes", new Rec().with("mobile", mobile).with("action", action)
                    .with("code", String.format("%06d", RANDOM.nextInt(1_000_000))));
            return new Rec();
        });
        s.route("/v1/passport/register", r -> {
            String mobile = r.str("mobile"), password = password(r);
            if (st.findBy("users", "mobile", mobile) != null) throw new ApiServer.Fail(10004, "该手机号已注册");
            useCode(st, r, "register");
            Rec u = st.add("users", new Rec().with("mobile", mobile).with("password", password).with("phone", mobile)
                    .with("nickname", "").with("role", MEMBER).with("join_date", CoreRoutes.now().substring(0, 10)));
            return CoreRoutes.session(u);
        });
        s.route("/v1/passport/resetpassword", r -> {
            Rec u = st.findBy("users", "mobile", r.str("mobile"));
            if (u == null) throw new ApiServer.Fail(10002, "该手机号尚未注册");
            String password = password(r);
            useCode(st, r, "findpassword");
            u.put("password", password);
            return new Rec();
        });
        s.route("/v1/passport/logout", r -> {
            r.needUser().put("token", "");
            return new Rec();
        });
        // The newest stored release; none stored: an empty apk_url (the app is up to date).
        s.route("/v1/app/updateinfo", r -> {
            List<Rec> releases = st.all("releases");
            return releases.isEmpty() ? new Rec().with("apk_url", "").with("new_version", "").with("update_list", List.of())
                    : releases.get(releases.size() - 1);
        });
    }

    private static String password(Req r) {
        String p = r.str("password");
        if (p.length() < 6 || p.length() > 20) throw new ApiServer.Fail(10001, "密码格式不正确，请输入6-20位密码");
        return p;
    }

    /** Checks the code sent as mobilecode against the one stored for (mobile, action) and uses it up. */
    static void useCode(Store st, Req r, String action) {
        boolean ok = st.all("mobilecodes").removeIf(c -> c.str("mobile").equals(r.str("mobile"))
                && c.str("action").equals(action) && c.str("code").equals(r.str("mobilecode")));
        if (!ok) throw new ApiServer.Fail(10005, "验证码错误");
    }
}
