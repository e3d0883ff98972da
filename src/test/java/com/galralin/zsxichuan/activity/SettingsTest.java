/*
 * Robolectric tests that walk the settings screens against the stub server held by the base class:
 * logout, password and mobile changes, QQ/WeChat binding and login, profile editing with an avatar
 * upload, feedback, the about page and the in-app browser. Most tests log in through
 * AccountTest.login first. Each next screen is built from the Intent its predecessor started, then
 * the test taps views and waits on toasts, dialogs or finishing. Where possible a change is
 * checked twice: on screen, and again by logging in or re-reading PropertyUtil's stored user, so
 * it only counts once the server kept it. Faults.failNext makes one named endpoint fail once so
 * the retry paths run.
 */
package com.galralin.zsxichuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.ScreenTestBase;
import com.galralin.zsxichuan.bean.UserInfo;
import com.galralin.zsxichuan.utils.PropertyUtil;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.Faults;

import static com.galralin.zsxichuan.activity.AccountTest.finished;
import static com.galralin.zsxichuan.activity.AccountTest.loggedIn;
import static com.galralin.zsxichuan.activity.AccountTest.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** [B] 设置：退出、改密码、改手机号、绑定 QQ/微信、QQ/微信登录、编辑资料、意见反馈、关于、网页 */
public class SettingsTest extends ScreenTestBase {

    /**
     * Reads the user PropertyUtil currently stores, so callers read it only after awaiting the
     * screen that saves it.
     */
    private static UserInfo me() {
        return PropertyUtil.getPropertyUtil().getUserInfo();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the screen
     * lacks the view, which fails the test at that spot.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the screen that `from` started, with the Intent it gave. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started Intent, so a second call on the same screen sees the following
        // start; fails fast when a different class was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so any request the screen issues in those
        // callbacks has already been made.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AlertDialog awaitDialog(final AlertDialog previous) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing with previous makes the wait end only on a dialog created after the
                // click, not one left from an earlier step.
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != previous && d.isShowing();
            }
        });
        // Read again after the wait; the condition already proved the latest dialog is new and
        // showing.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled by await: true once the view's text equals value, so the wait outlasts
                // the server round trip that updates the view.
                return value.equals(text(a, id));
            }
        };
    }

    private static MySettingActivity settings(String mobile) {
        // Waits for the login screen to finish so the stored user and token exist before
        // MySettingActivity is built.
        await(finished(login(mobile, "123456")));
        return Robolectric.buildActivity(MySettingActivity.class).setup().get();
    }

    @Test
    public void logsOutFromSettingsAndMyPageShowsLoggedOut() {
        await(finished(login("13800000001", "123456")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tab 4 is the mine page; ll_login being visible confirms the logged-in layout before
        // settings is opened.
        click(root(main), R.id.tv_main_page4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        click(root(main), R.id.ll_setting);
        // Settings is opened for a result; its Intent is kept so the result can be handed back to
        // MainActivity by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MySettingActivity.class.getName(), started.intent.getComponent().getClassName());
        // Pausing here and resuming after receiveResult follows Android's order, where
        // onActivityResult arrives before onResume.
        controller.pause();

        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class, started.intent).setup().get();
        click(root(setting), R.id.btn_loginout);
        await(finished(setting));
        // Settings must finish with 200 once the server accepts the logout; the same code is
        // passed to MainActivity below.
        assertEquals(200, shadowOf(setting).getResultCode());
        assertFalse(loggedIn());

        // Delivering 200 is expected to make MainActivity start LoginActivity and switch to the
        // logged-out layout.
        shadowOf(main).receiveResult(started.intent, 200, null);
        controller.resume();
        ShadowActivity.IntentForResult loginStarted = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), loginStarted.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login_no).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());

        // logging in there leaves the user on the mine tab, logged in, with no second login screen
        controller.pause();
        LoginActivity loginScreen = login("13800000001", "123456");
        await(finished(loginScreen));
        // Forwards LoginActivity's own result code, so MainActivity sees exactly what the login
        // screen set.
        shadowOf(main).receiveResult(loginStarted.intent, shadowOf(loginScreen).getResultCode(), null);
        controller.resume();
        // Null proves MainActivity started no second login screen after the successful result.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void logoutRefusedByServerKeepsTheUser() {
        MySettingActivity first = settings("13800000001");
        // Captured before the first logout so it can be written back afterwards.
        UserInfo stale = me();
        click(root(first), R.id.btn_loginout);
        await(finished(first));
        // 本机仍留着服务端已作废的 token：服务端不认，本机保持登录
        PropertyUtil.getPropertyUtil().saveUserInfo(stale);
        MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        click(root(setting), R.id.btn_loginout);
        // The refusal shows a toast, keeps the screen open and leaves the restored user logged in.
        awaitToast("退出失败");
        assertFalse(setting.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void changesPasswordThenOnlyTheNewOneLogsIn() {
        MySettingActivity setting = settings("13800000001");
        click(root(setting), R.id.ll_edit_password);
        MyEditPasswordActivity edit = next(setting, MyEditPasswordActivity.class);
        // A wrong old password is rejected by the server and the user stays logged in.
        type(root(edit), R.id.et_oldpassword, "wrong1");
        type(root(edit), R.id.et_newpassword, "newpw1");
        type(root(edit), R.id.et_renewpassword, "newpw1");
        click(root(edit), R.id.tv_sure);
        awaitToast("旧密码错误");
        assertTrue(loggedIn());

        // Only the old password is retyped; both new-password fields still hold newpw1 from the
        // first attempt.
        type(root(edit), R.id.et_oldpassword, "123456");
        // a failed send keeps the screen and what was typed for another try
        Faults.failNext(server, "user/modifypassword/");
        click(root(edit), R.id.tv_sure);
        awaitToast("网络错误(500)");
        assertFalse(edit.isFinishing());
        // Same fields, second tap: the injected fault is used up, so this send succeeds and the
        // change logs the user out.
        click(root(edit), R.id.tv_sure);
        await(finished(edit));
        assertFalse(loggedIn());

        // The old password must now fail with 密码错误 and only newpw1 must succeed, proving the
        // server stored the change.
        login("13800000001", "123456");
        awaitToast("密码错误");
        await(finished(login("13800000001", "newpw1")));
        assertTrue(loggedIn());
    }

    @Test
    public void passwordChecksStopBeforeSending() {
        MySettingActivity setting = settings("13800000001");
        click(root(setting), R.id.ll_edit_password);
        MyEditPasswordActivity edit = next(setting, MyEditPasswordActivity.class);
        // Each tap fills one more field, so the toasts follow the screen's check order: old, new,
        // repeat, then the abc/abd mismatch; the user stays logged in throughout.
        click(root(edit), R.id.tv_sure);
        awaitToast("旧密码不能为空");
        type(root(edit), R.id.et_oldpassword, "123456");
        click(root(edit), R.id.tv_sure);
        awaitToast("新密码不能为空");
        type(root(edit), R.id.et_newpassword, "abc");
        click(root(edit), R.id.tv_sure);
        awaitToast("重复新密码不能为空");
        type(root(edit), R.id.et_renewpassword, "abd");
        click(root(edit), R.id.tv_sure);
        awaitToast("两次新密码不一致");
        assertFalse(edit.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void changesMobileWithSmsCodeThenTheNewMobileLogsIn() {
        MySettingActivity setting = settings("13800000003");
        click(root(setting), R.id.ll_change_mobile);
        MyEditMobileActivity edit = next(setting, MyEditMobileActivity.class);
        // The current mobile is shown before anything is typed.
        assertEquals("13800000003", text(edit, R.id.tv_mobile));

        type(root(edit), R.id.et_mobile, "13900000077");
        type(root(edit), R.id.et_verification_code, "123456");
        // Submitting before asking for a code is expected to fail with 请求信息ID异常, as the screen has
        // no message id yet.
        click(root(edit), R.id.tv_sure);
        awaitToast("请求信息ID异常");
        click(root(edit), R.id.tv_get_verificationcode);
        awaitToast("验证码已发送");
        // The stub server reports the code it issued for the screen's msg_id.
        String code = server.smsCode(edit.msg_id);
        // Picks a code sure to differ from the real one: if the server issued 000000 the test
        // types 111111, otherwise 000000.
        type(root(edit), R.id.et_verification_code, "000000".equals(code) ? "111111" : "000000");
        click(root(edit), R.id.tv_sure);
        awaitToast("验证码错误");
        assertTrue(loggedIn());

        type(root(edit), R.id.et_verification_code, code);
        click(root(edit), R.id.tv_sure);
        await(finished(edit));
        // A successful mobile change logs the user out, as the password change does.
        assertFalse(loggedIn());

        // The old number is now unknown to the server, and the new number logs into the same
        // account, shown by its unchanged nickname.
        login("13800000003", "123456");
        awaitToast("该手机号未注册");
        await(finished(login("13900000077", "123456")));
        assertEquals("老张家政", me().getUser_nickname());
    }

    @Test
    public void mobileInUseGetsNoCode() {
        MySettingActivity setting = settings("13800000003");
        click(root(setting), R.id.ll_change_mobile);
        MyEditMobileActivity edit = next(setting, MyEditMobileActivity.class);
        type(root(edit), R.id.et_mobile, "13800000004");
        // The send is refused with a toast, and msg_id stays null so no later submit has a message
        // id.
        click(root(edit), R.id.tv_get_verificationcode);
        awaitToast("验证码发送失败");
        assertEquals(null, edit.msg_id);
    }

    /** Taps a row of the bind screen and confirms the dialog it leads to; waits for the row's new state. */
    private static void tapAndConfirm(MyBindAccountActivity bind, int row, String message, int stateId, String state) {
        // Remembered so awaitDialog can tell the dialog this tap opens from any earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(root(bind), row);
        AlertDialog dialog = awaitDialog(before);
        // The message tells which way the tap goes: binding for an unbound row, unbinding for a
        // bound one.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on the state text, since the row changes only after the server answers.
        await(shows(bind, stateId, state));
    }

    @Test
    public void bindsAndUnbindsQqAndWeixin() {
        MySettingActivity setting = settings("13800000001");
        click(root(setting), R.id.ll_bangding);
        MyBindAccountActivity bind = next(setting, MyBindAccountActivity.class);
        // This user starts with the mobile bound and both social accounts unbound.
        assertEquals("已绑定", text(bind, R.id.tv_mobile_state));
        assertEquals("未绑定", text(bind, R.id.tv_qq_state));
        assertEquals("未绑定", text(bind, R.id.tv_weixin_state));

        tapAndConfirm(bind, R.id.ll_qq_bind, "你将绑定该帐号，是否继续！", R.id.tv_qq_state, "已绑定");
        tapAndConfirm(bind, R.id.ll_weixin_bind, "你将绑定该帐号，是否继续！", R.id.tv_weixin_state, "已绑定");
        // 服务端记下了：重新进入本页仍为已绑定；另一用户不能再绑定这个 QQ
        MyBindAccountActivity again = Robolectric.buildActivity(MyBindAccountActivity.class).setup().get();
        assertEquals("已绑定", text(again, R.id.tv_qq_state));
        assertEquals("已绑定", text(again, R.id.tv_weixin_state));

        tapAndConfirm(again, R.id.ll_qq_bind, "该帐号已被绑定，是否解绑！", R.id.tv_qq_state, "未绑定");
        awaitToast("已解绑");
        assertEquals("已绑定", text(again, R.id.tv_weixin_state));
        tapAndConfirm(again, R.id.ll_weixin_bind, "该帐号已被绑定，是否解绑！", R.id.tv_weixin_state, "未绑定");

        // 解绑后该 QQ 不再登录此用户：登录页的 QQ 登录转去绑定手机号
        PropertyUtil.getPropertyUtil().loginOut();
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the screens started before this one are no answer to the QQ login
        shadowOf(loginScreen).clearNextStartedActivities();
        click(root(loginScreen), R.id.ll_qq_login);
        await(startedFor(loginScreen));
        // With the QQ account unbound, QQ login leads to RegisterActivity to bind a mobile rather
        // than logging in.
        assertEquals(RegisterActivity.class.getName(), shadowOf(loginScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void qqAccountBoundToAnotherUserIsNotBound() {
        // 13800000001 绑定了这个 QQ 之后，13800000005 不能再绑定它
        await(finished(login("13800000001", "123456")));
        // Built without an Intent; it works from the stored logged-in user.
        MyBindAccountActivity bind = Robolectric.buildActivity(MyBindAccountActivity.class).setup().get();
        tapAndConfirm(bind, R.id.ll_qq_bind, "你将绑定该帐号，是否继续！", R.id.tv_qq_state, "已绑定");

        // Logging in as a second user replaces the stored user before the next screen is built.
        await(finished(login("13800000005", "123456")));
        MyBindAccountActivity other = Robolectric.buildActivity(MyBindAccountActivity.class).setup().get();
        // Only the row is tapped and no dialog is confirmed; the test expects the refusal toast
        // and the row to stay 未绑定.
        click(root(other), R.id.ll_qq_bind);
        awaitToast("该帐号已被绑定");
        assertEquals("未绑定", text(other, R.id.tv_qq_state));
    }

    private static Callable<Boolean> startedFor(final Activity a) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ends the wait when the screen either finished (direct login) or started a screen
                // for a result (bind first); peek leaves the Intent for the caller to take.
                return a.isFinishing() || shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        };
    }

    @Test
    public void signsInWithQqOrWeixinBindingAMobileFirst() {
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On this first WeChat login the screen started is RegisterActivity titled 绑定手机号, not a
        // finished login.
        click(root(loginScreen), R.id.ll_weixin_login);
        await(startedFor(loginScreen));
        ShadowActivity.IntentForResult started = shadowOf(loginScreen).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        assertEquals("绑定手机号", text(register, R.id.tv_common_title_name));

        type(root(register), R.id.et_mobile, "13800000004");
        click(root(register), R.id.tv_get_verificationcode);
        awaitToast("验证码已发送");
        // The code comes straight from the stub server for this screen's msg_id.
        type(root(register), R.id.et_verification_code, server.smsCode(register.msg_id));
        type(root(register), R.id.et_password, "bad111");
        type(root(register), R.id.et_password_re, "bad111");
        click(root(register), R.id.tv_register);
        // bad111 is rejected with 密码错误 and the screen stays, so the corrected password can be
        // retried on it.
        awaitToast("密码错误");
        type(root(register), R.id.et_password, "123456");
        type(root(register), R.id.et_password_re, "123456");
        click(root(register), R.id.tv_register);
        await(finished(register));
        assertEquals(200, shadowOf(register).getResultCode());
        // Handing back the 200 result makes LoginActivity finish with the user logged in.
        shadowOf(loginScreen).receiveResult(started.intent, 200, null);
        assertTrue(loginScreen.isFinishing());
        assertTrue(loggedIn());
        assertEquals("香严寺游客", me().getUser_nickname());

        // 已绑定的微信直接登录
        PropertyUtil.getPropertyUtil().loginOut();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(root(second), R.id.ll_weixin_login);
        await(finished(second));
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertEquals("香严寺游客", me().getUser_nickname());
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it; read returns -1 at end of stream,
     * which the > 0 test stops on.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Depth-first search for the first GridView at or under v; returns null when there is none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void editsProfileAndTheServerKeepsItAndTheAvatar() throws Exception {
        await(finished(login("13800000001", "123456")));
        final MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        click(root(info), R.id.iv_myinformation_edit);
        MyInformationDetailsActivity edit = next(info, MyInformationDetailsActivity.class);
        // The editor opens with the stored nickname and sex.
        assertEquals("淅川小编", text(edit, R.id.et_nickname));
        assertEquals("男", text(edit, R.id.tv_sex));

        type(root(edit), R.id.et_nickname, "丹江渔夫");
        type(root(edit), R.id.et_sign, "一江清水");
        // The counter follows the sign text: 一江清水 is 4 characters against a limit of 50, giving
        // 4/50.
        assertEquals("4/50", text(edit, R.id.tv_max_num));
        click(root(edit), R.id.tv_sex);
        // Item 1 of the sex list is 女; the end of the test checks it was saved as user_sex 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(edit, R.id.tv_sex));

        // 相册里放一张图，用图片选择器选它
        byte[] picture = read(getClass().getClassLoader().getResourceAsStream("media/avatar3.png"));
        FileOutputStream out = new FileOutputStream(new File(edit.getExternalFilesDir(null), "me.png"));
        out.write(picture);
        out.close();
        click(root(edit), R.id.iv_image);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // 1003 is the request code the editor uses for the picker; the result below is delivered
        // under the same Intent.
        assertEquals(1003, pick.requestCode);
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        GridView g = grid(root(picker));
        // Taps the first grid cell; the test expects the picker to finish at once with its result.
        g.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Forwards the picker's code and Intent to the editor, as the system does on return.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The title bar's right button saves; the editor finishes and toasts 保存成功.
        click(root(edit), R.id.tv_common_title_right);
        await(finished(edit));
        awaitToast("保存成功");
        // 资料页收到 "updateUserInfo" 后从服务端重新读取
        await(shows(info, R.id.tv_name, "丹江渔夫"));
        assertEquals("一江清水", text(info, R.id.tv_sign));
        UserInfo saved = me();
        assertEquals("2", saved.getUser_sex());
        // The avatar URL must sit under the upload folder, which is the base URL with /api/
        // replaced by /media/upload/; the message argument prints the URL on failure.
        assertTrue(saved.getUser_image(), saved.getUser_image().startsWith(server.baseUrl().replace("/api/", "/media/upload/")));
        // Downloading the saved URL must give back exactly the picked file.
        assertArrayEquals(picture, read(new URL(saved.getUser_image()).openStream()));
    }

    @Test
    public void sendsFeedbackAndEmptyContentStops() {
        await(finished(login("13800000002", "123456")));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(root(main), R.id.tv_main_page4);
        // Feedback is reached from the mine tab, not from settings.
        click(root(main), R.id.ll_fankui);
        MyOpinionFeedbackActivity feedback = next(main, MyOpinionFeedbackActivity.class);
        // Empty content is refused with a toast and nothing is sent.
        click(root(feedback), R.id.tv_sure);
        awaitToast("内容不能为空");
        assertFalse(feedback.isFinishing());
        type(root(feedback), R.id.et_feedback, "希望增加夜间模式");
        // The counter shows 8/100 for the eight characters of 希望增加夜间模式.
        assertEquals("8/100", text(feedback, R.id.tv_maxnum));
        // a failed send keeps the screen and the text for another try
        Faults.failNext(server, "user/feedback/");
        click(root(feedback), R.id.tv_sure);
        awaitToast("网络错误(500)");
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加夜间模式", text(feedback, R.id.et_feedback));
        // The second tap sends the same kept text and succeeds, because the injected fault is used
        // up.
        click(root(feedback), R.id.tv_sure);
        await(finished(feedback));
        awaitToast("感谢您的反馈");
    }

    @Test
    public void opensAboutAndTheBrowserPage() {
        MySettingActivity setting = settings("13800000001");
        click(root(setting), R.id.ll_about_us);
        MyAboutUsActivity about = next(setting, MyAboutUsActivity.class);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
        click(root(about), R.id.common_iv_back);
        assertTrue(about.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(root(main), R.id.tv_main_page4);
        click(root(main), R.id.iv_grade);
        // Tapping the grade icon starts the browser with a url extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("会员等级说明", text(browser, R.id.tv_common_title_name));
        // The WebView must have loaded exactly the URL the Intent carried.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        browser.onBackPressed();
        // Back is expected to finish the browser screen.
        assertTrue(browser.isFinishing());
    }
}
