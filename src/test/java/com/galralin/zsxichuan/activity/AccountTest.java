/*
 * Drives the login, registration and password-reset screens by typing into their fields and
 * clicking their buttons, against the backend server that ScreenTestBase resets before each test,
 * so data changed in one test does not carry into the next. Results are checked through toasts,
 * through whether a screen is finishing, and through the token and nickname stored by
 * PropertyUtil. Registration and reset read the SMS code the server issued for the screen's msg_id
 * instead of guessing it.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.view.View;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.utils.PropertyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [A] log in, register with an SMS code, reset a forgotten password. */
public class AccountTest extends ScreenTestBase {

    /**
     * A non-empty stored token counts as logged in.
     */
    static boolean loggedIn() {
        return !PropertyUtil.getPropertyUtil().getUserInfo().getToken().isEmpty();
    }

    /** Logs in through the login screen; returns the finished screen. */
    static LoginActivity login(String mobile, String password) {
        // Builds a fresh screen on each call, so a later login never sees fields typed earlier.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_mobile, mobile);
        type(root, R.id.et_password, password);
        // click() idles the main looper only once and the server's answer may come later, so
        // callers await a toast or finishing.
        click(root, R.id.tv_login);
        return activity;
    }

    /**
     * A condition for await that becomes true once the activity has begun finishing, which these
     * tests treat as a completed submit.
     */
    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void logsInWithMobileAndPassword() {
        LoginActivity activity = login("13800000001", "123456");
        await(finished(activity));
        assertTrue(loggedIn());
        assertEquals("淅川小编", PropertyUtil.getPropertyUtil().getUserInfo().getUser_nickname());
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldsStop() {
        // The wrong password must leave no token, and each blank-field attempt expects its own
        // validation toast.
        login("13800000001", "bad");
        awaitToast("密码错误");
        assertFalse(loggedIn());
        login("", "123456");
        awaitToast("手机号不能为空");
        login("13800000001", "");
        awaitToast("密码不能为空");
    }

    @Test
    public void loginLinksToRegisterAndForgetPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity.getWindow().getDecorView(), R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.getWindow().getDecorView(), R.id.tv_forget_password);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registersWithSmsCodeThenLogsIn() {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_mobile, "13900000009");
        click(root, R.id.tv_get_verificationcode);
        awaitToast("验证码已发送");
        type(root, R.id.et_password, "abc123");
        type(root, R.id.et_password_re, "abc123");
        // Of two fixed codes, types the one that differs from the code the server issued, so this
        // submit must be refused and the screen must stay open.
        type(root, R.id.et_verification_code, "000000".equals(server.smsCode(activity.msg_id)) ? "111111" : "000000");
        click(root, R.id.tv_register);
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing());

        // The code issued for this screen's msg_id, read after the code was requested, lets the
        // second submit complete registration.
        type(root, R.id.et_verification_code, server.smsCode(activity.msg_id));
        click(root, R.id.tv_register);
        await(finished(activity));

        // Logging in with the new account shows the registration was stored.
        await(finished(login("13900000009", "abc123")));
        assertTrue(loggedIn());
    }

    @Test
    public void resetsForgottenPasswordThenLogsInWithTheNewOne() {
        final ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_mobile, "13800000001");
        type(root, R.id.et_verification_code, "123456");
        type(root, R.id.et_password, "newpass");
        // Submitting before any code was requested is expected to fail on the missing message id.
        click(root, R.id.tv_sure);
        awaitToast("请求信息ID异常");
        click(root, R.id.tv_get_verificationcode);
        awaitToast("验证码已发送");
        type(root, R.id.et_verification_code, server.smsCode(activity.msg_id));
        click(root, R.id.tv_sure);
        await(finished(activity));

        // The old password must now be refused and the new one accepted.
        login("13800000001", "123456");
        awaitToast("密码错误");
        await(finished(login("13800000001", "newpass")));
        assertTrue(loggedIn());
    }
}
