// Part of the backend stand-in (stubs/server): stands in for the app's real server, which can't be had.
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

/** 短信、注册、登录、找回密码；退出、改密码、改手机号、QQ/微信绑定与登录、资料、反馈 */
class AccountRoutes extends Routes {

    AccountRoutes(BackendServer s) {
        super(s);
        route("user/sendsms/", this::sendSms);
        route("user/register/", this::register);
        route("user/login/", this::login);
        route("user/forgetpassword/", this::forgetPassword);
        route("user/loginout/", this::loginOut);
        route("user/modifypassword/", this::modifyPassword);
        route("user/modifymobile/", this::modifyMobile);
        route("user/loginauto/", this::loginAuto);
        route("user/bindauth/", this::bindAuth);
        route("user/unbindauth/", this::unbindAuth);
        route("user/oauthlogin/", this::oauthLogin);
        route("user/modifyuserinfo/", this::modifyUserInfo);
        route("user/feedback/", this::feedback);
        route("user/information/", this::information);
        route("user/otherinformation/", this::otherInformation);
    }

    JsonObject byMobile(String mobile) {
        return st().first("users", "mobile", mobile, null, null);
    }

    static boolean mobileOk(String m) {
        return m.matches("1\\d{10}");
    }

    /** 发验证码：随机 6 位，与 msg_id 对应，打印在控制台（短信网关的替身） */
    JsonObject sendSms(Req r) {
        String mobile = r.s("mobile");
        String type = r.s("type");
        if (!mobileOk(mobile)) {
            return fail("手机号格式不正确");
        }
        if (type.equals("forgetpassword") && byMobile(mobile) == null) {
            return fail("该手机号未注册");
        }
        if (type.equals("changemobile") && byMobile(mobile) != null) {
            return fail("该手机号已被使用");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String msgId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        srv.smsCodes.put(msgId, new String[]{mobile, type, code});
        System.out.println("[SMS] " + mobile + " (" + type + "): 验证码 " + code + "  msg_id=" + msgId);
        JsonObject data = new JsonObject();
        data.addProperty("msg_id", msgId);
        return ok("验证码已发送", data);
    }

    /** 验证码对不上时返回错误回复，对上了就用掉它并返回 null */
    JsonObject useCode(Req r, String mobile) {
        String[] sms = srv.smsCodes.get(r.s("msg_id"));
        if (sms == null) {
            return fail("请先获取验证码");
        }
        if (!sms[0].equals(mobile) || !sms[2].equals(r.s("code"))) {
            return fail("验证码错误");
        }
        srv.smsCodes.remove(r.s("msg_id"));
        return null;
    }

    JsonObject register(Req r) {
        String mobile = r.s("mobile");
        String password = r.s("password");
        if (!mobileOk(mobile)) {
            return fail("手机号格式不正确");
        }
        if (password.isEmpty()) {
            return fail("密码不能为空");
        }
        if (!password.equals(r.s("repassword"))) {
            return fail("两次密码不一致");
        }
        if (byMobile(mobile) != null) {
            return fail("该手机号已注册");
        }
        JsonObject bad = useCode(r, mobile);
        if (bad != null) {
            return bad;
        }
        newUser(mobile, password);
        return ok("注册成功");
    }

    JsonObject newUser(String mobile, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("token", "");
        u.addProperty("user_nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("user_sex", "0");
        u.addProperty("user_sign", "");
        u.addProperty("user_image", "/media/avatar_default.png");
        u.addProperty("user_point", 0);
        u.addProperty("qq_open_id", "");
        u.addProperty("weixin_open_id", "");
        st().add("users", u);
        message(n(u, "id"), "欢迎加入", "欢迎注册成为淅川用户，快去发帖和大家交流吧！");
        return u;
    }

    /** 登录：发 token（已登录的沿用原 token），回复完整的用户资料 */
    JsonObject loggedIn(JsonObject u, String msg) {
        if (s(u, "token").isEmpty()) {
            u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        }
        return ok(msg, userInfo(u, true, u));
    }

    JsonObject login(Req r) {
        JsonObject u = byMobile(r.s("mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!s(u, "password").equals(r.s("password"))) {
            return fail("密码错误");
        }
        return loggedIn(u, "登录成功");
    }

    JsonObject forgetPassword(Req r) {
        String mobile = r.s("mobile");
        JsonObject u = byMobile(mobile);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (r.s("password").isEmpty()) {
            return fail("密码不能为空");
        }
        JsonObject bad = useCode(r, mobile);
        if (bad != null) {
            return bad;
        }
        u.addProperty("password", r.s("password"));
        u.addProperty("token", "");
        return ok("密码重置成功，请重新登录");
    }

    JsonObject loginOut(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        r.user.addProperty("token", "");
        return ok("退出成功", userInfo(r.user, true, r.user));
    }

    JsonObject modifyPassword(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (!s(r.user, "password").equals(r.s("old_password"))) {
            return fail("旧密码错误");
        }
        if (r.s("new_password").isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!r.s("new_password").equals(r.s("renew_password"))) {
            return fail("两次新密码不一致");
        }
        r.user.addProperty("password", r.s("new_password"));
        r.user.addProperty("token", "");
        return ok("密码修改成功，请重新登录");
    }

    JsonObject modifyMobile(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        String mobile = r.s("mobile");
        if (!mobileOk(mobile)) {
            return fail("手机号格式不正确");
        }
        if (byMobile(mobile) != null) {
            return fail("该手机号已被使用");
        }
        JsonObject bad = useCode(r, mobile);
        if (bad != null) {
            return bad;
        }
        r.user.addProperty("mobile", mobile);
        r.user.addProperty("token", "");
        return ok("手机号修改成功，请重新登录");
    }

    static String openField(String type) {
        return type.equals("qq") ? "qq_open_id" : type.equals("weixin") ? "weixin_open_id" : null;
    }

    /** 第三方帐号是否已绑定：已绑定（is_auth 1）即登录该用户；未绑定回 is_auth 0 */
    JsonObject loginAuto(Req r) {
        String f = openField(r.s("type"));
        if (f == null || r.s("open_id").isEmpty()) {
            return fail("参数错误");
        }
        JsonObject u = st().first("users", f, r.s("open_id"), null, null);
        if (u == null) {
            JsonObject data = new JsonObject();
            data.addProperty("is_auth", 0);
            return ok("该帐号未绑定", data);
        }
        return loggedIn(u, "登录成功");
    }

    JsonObject bindAuth(Req r) {
        String f = openField(r.s("type"));
        if (r.user == null) {
            return needLogin();
        }
        if (f == null || r.s("open_id").isEmpty()) {
            return fail("参数错误");
        }
        JsonObject other = st().first("users", f, r.s("open_id"), null, null);
        if (other != null) {
            return fail("该帐号已被绑定");
        }
        r.user.addProperty(f, r.s("open_id"));
        return ok("绑定成功");
    }

    JsonObject unbindAuth(Req r) {
        String f = openField(r.s("type"));
        if (r.user == null) {
            return needLogin();
        }
        if (f == null) {
            return fail("参数错误");
        }
        if (s(r.user, f).isEmpty()) {
            return fail("该帐号未绑定");
        }
        r.user.addProperty(f, "");
        return ok("已解绑");
    }

    /** 第三方登录绑定手机号：验证码对了，手机号已注册则核对密码，未注册则新建用户；绑定后登录 */
    JsonObject oauthLogin(Req r) {
        String f = openField(r.s("type"));
        String mobile = r.s("mobile");
        if (f == null || r.s("open_id").isEmpty()) {
            return fail("参数错误");
        }
        if (!mobileOk(mobile)) {
            return fail("手机号格式不正确");
        }
        if (st().first("users", f, r.s("open_id"), null, null) != null) {
            return fail("该帐号已被绑定");
        }
        JsonObject u = byMobile(mobile);
        if (u != null && !s(u, "password").equals(r.s("password"))) {
            return fail("密码错误");
        }
        if (u != null && !s(u, f).isEmpty()) {
            return fail("该手机号已绑定其他帐号");
        }
        JsonObject bad = useCode(r, mobile);
        if (bad != null) {
            return bad;
        }
        if (u == null) {
            u = newUser(mobile, r.s("password"));
        }
        u.addProperty(f, r.s("open_id"));
        return loggedIn(u, "登录成功");
    }

    /** 多段上传：昵称、性别（男/女 或 1/2）、签名、头像文件 */
    JsonObject modifyUserInfo(Req r) {
        JsonObject u = multipartUser(r);
        if (u == null) {
            return needLogin();
        }
        if (r.p.containsKey("user_nickname")) {
            if (r.s("user_nickname").isEmpty()) {
                return fail("昵称不能为空");
            }
            u.addProperty("user_nickname", r.s("user_nickname"));
        }
        if (r.p.containsKey("user_sex")) {
            u.addProperty("user_sex", r.s("user_sex"));
        }
        if (r.p.containsKey("user_sign")) {
            u.addProperty("user_sign", r.s("user_sign"));
        }
        for (String url : saveFiles(r, "user_image")) {
            u.addProperty("user_image", url);
        }
        return ok("保存成功", userInfo(u, true, u));
    }

    JsonObject feedback(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        if (r.s("content").isEmpty()) {
            return fail("内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_id", r.uid());
        f.addProperty("content", r.s("content"));
        f.addProperty("add_time", now());
        st().add("feedbacks", f);
        return ok("感谢您的反馈");
    }

    JsonObject information(Req r) {
        if (r.user == null) {
            return needLogin();
        }
        return ok("获取成功", userInfo(r.user, true, r.user));
    }

    JsonObject otherInformation(Req r) {
        JsonObject u = user(r.i("other_user_id", 0));
        if (u == null) {
            return fail("用户不存在");
        }
        return ok("获取成功", userInfo(u, u == r.user, r.user));
    }
}
