/*
 * Runs the account screens end to end against the server: each form's validation toasts,
 * registration with an SMS code, password reset, and profile editing. submit fills the phone
 * field, then the code-or-password field and, on code forms, the password field; it clicks and
 * returns the toast that follows. askCode requests the SMS and reads the code the server issued
 * for that phone. Each test registers its own phone number first, so no test depends on another's
 * account. The invite check then logs in as the inviter to look for the new user in its list.
 */
package com.dalvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.DrataTor.R;
import com.dalvenor.activity.InviteListActivity;
import com.dalvenor.activity.UserDetailActivity;
import com.dalvenor.activity.UserForgetActivity;
import com.dalvenor.activity.UserLoginActivity;
import com.dalvenor.activity.UserRegistActivity;

/** Login, register, forgotten password and profile, against the replacement server. */
public class UserTest extends AppTestBase {

	/** Types the form, clicks its button and waits for the toast it ends in. */
	private String submit(Activity screen, int button, String phone, String code, String pwd) throws Exception {
		// Old toasts are cleared first, so waitToast returns the one this click produces and not a
		// leftover.
		ShadowToast.reset();
		type(screen, R.id.etLoginPhone, phone);
		// With no code, the form is the login one and the second field takes the password. With a
		// code, that field takes the SMS code and the password goes in its own field. An empty
		// string still counts as a code, which is how the missing-code toast is reached.
		type(screen, code == null ? R.id.etLoginPasswd : R.id.etRegistMsg, code == null ? pwd : code);
		if (code != null)
			type(screen, R.id.etRegistPasswd, pwd);
		click(screen, button);
		return waitToast();
	}

	/** Asks the register or forget screen for a code as the user does; returns the SMS code. */
	private String askCode(Activity screen, String phone) throws Exception {
		Button msg = screen.findViewById(R.id.btnRegistMsg);
		type(screen, R.id.etLoginPhone, phone);
		click(screen, R.id.btnRegistMsg);
		// The button disables itself once the request is made, and only then is the server's code
		// for this phone read.
		waitFor(() -> !msg.isEnabled());
		return server.codeOf(phone);
	}

	private void registerOnScreen(String phone, String pwd) throws Exception {
		UserRegistActivity regist = open(UserRegistActivity.class, null);
		assertEquals("注册成功", submit(regist, R.id.btnRegistRegist, phone, askCode(regist, phone), pwd));
	}

	/** Logs in on a fresh login screen; returns its toast. */
	private String signIn(String phone, String pwd) throws Exception {
		return submit(open(UserLoginActivity.class, null), R.id.btnLoginLogin, phone, null, pwd);
	}

	@Test
	public void loginChecksInputAndStoresProfile() throws Exception {
		registerOnScreen("13920000001", "abcd1234");
		UserLoginActivity login = open(UserLoginActivity.class, null);
		// Ten digits fail the phone check, an empty password gets its own toast, and a wrong
		// password gets another. None of these store the phone or close the screen.
		assertEquals("请输入正确的手机号码", submit(login, R.id.btnLoginLogin, "1392000000", null, "abcd1234"));
		assertEquals("请输入密码", submit(login, R.id.btnLoginLogin, "13920000001", null, ""));
		assertEquals("密码错误", submit(login, R.id.btnLoginLogin, "13920000001", null, "abcd12345"));
		// Still empty, because nothing is stored until a login succeeds.
		assertEquals("", settings.USER_PHONE.getValue());
		assertFalse(login.isFinishing());
		assertEquals("登录成功", submit(login, R.id.btnLoginLogin, "13920000001", null, "abcd1234"));
		assertEquals("13920000001", settings.USER_PHONE.getValue());
		assertTrue(login.isFinishing());

		login = open(UserLoginActivity.class, null);
		// The register and forget links each start their screen, compared here by class name.
		click(login, R.id.tvLoginFast);
		assertEquals(UserRegistActivity.class.getName(), screen(started()));
		click(login, R.id.tvLoginForget);
		assertEquals(UserForgetActivity.class.getName(), screen(started()));
	}

	@Test
	public void registerWithCodeCountdownAndInvite() throws Exception {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		click(login, R.id.tvLoginFast);
		UserRegistActivity regist = follow();
		String phone = "13920000002";
		String code = askCode(regist, phone);
		Button msg = regist.findViewById(R.id.btnRegistMsg);
		// Once the code is requested, the button counts down from 60.
		assertEquals("60秒后重新获取", msg.getText().toString());
		// At 58 s it is still counting and disabled. Three more seconds pass the 60 s mark, which
		// restores the label and re-enables it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertTrue(msg.getText().toString().endsWith("秒后重新获取"));
		assertFalse(msg.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("获取验证码", msg.getText().toString());
		assertTrue(msg.isEnabled());

		// Twelve digits fail the phone check. An empty code, an empty password and a 7-character
		// password each give their own toast.
		assertEquals("请输入正确的手机号码", submit(regist, R.id.btnRegistRegist, "139200000021", code, "abcd1234"));
		assertEquals("请输入验证码", submit(regist, R.id.btnRegistRegist, phone, "", "abcd1234"));
		assertEquals("请输入密码", submit(regist, R.id.btnRegistRegist, phone, code, ""));
		assertEquals("请输入至少8位的密码", submit(regist, R.id.btnRegistRegist, phone, code, "abcd123"));
		// The invite code typed here links the new account to the inviter, who logs in below.
		type(regist, R.id.etRegistInvite, "M8DEMO");
		assertEquals("注册成功", submit(regist, R.id.btnRegistRegist, phone, code, "abcd1234"));
		assertTrue(regist.isFinishing());

		// As the inviter, the list must at some point hold an item whose text starts with the new
		// phone and a comma. The loop also copes with an adapter that isn't set yet.
		login("13800000000");
		ListView invites = open(InviteListActivity.class, null).findViewById(R.id.xlvInviteContent);
		waitFor(() -> {
			for (int i = 0; invites.getAdapter() != null && i < invites.getAdapter().getCount(); i++)
				if (String.valueOf(invites.getAdapter().getItem(i)).startsWith(phone + ","))
					return true;
			return false;
		});
	}

	@Test
	public void forgetSetsNewPassword() throws Exception {
		String phone = "13920000003";
		registerOnScreen(phone, "abcd1234");
		UserLoginActivity login = open(UserLoginActivity.class, null);
		click(login, R.id.tvLoginForget);
		UserForgetActivity forget = follow();
		// A phone that starts with 2 fails the check even though a code is given.
		assertEquals("请输入正确的手机号码", submit(forget, R.id.btnRegistRegist, "2392000000", "1", "newpass88"));
		String code = askCode(forget, phone);
		// A 3-character password is refused, and a code with a digit appended is rejected as
		// wrong. Only the exact code resets the password and closes the screen.
		assertEquals("请输入至少8位的密码", submit(forget, R.id.btnRegistRegist, phone, code, "new"));
		assertEquals("验证码错误", submit(forget, R.id.btnRegistRegist, phone, code + "1", "newpass88"));
		assertEquals("密码已重置", submit(forget, R.id.btnRegistRegist, phone, code, "newpass88"));
		assertTrue(forget.isFinishing());

		// The old password no longer works and the new one does, and the successful login stores
		// the phone.
		assertEquals("密码错误", signIn(phone, "abcd1234"));
		assertEquals("登录成功", signIn(phone, "newpass88"));
		assertEquals(phone, settings.USER_PHONE.getValue());
	}

	@Test
	public void profileShowsStoredPicksAvatarAndSaves() throws Exception {
		String phone = "13920000004";
		registerOnScreen(phone, "abcd1234");
		signIn(phone, "abcd1234");
		// Stored values the screen must show: the nick in its field, and sex "0" checking
		// rbDetailF.
		settings.USER_NICK.setValue("小明");
		settings.USER_SEX.setValue("0");
		// The screen is built through a controller, so the test can drive pause, stop, restart and
		// resume around the avatar pick.
		ActivityController<UserDetailActivity> screen = Robolectric.buildActivity(UserDetailActivity.class).setup();
		UserDetailActivity detail = screen.get();
		assertEquals("小明", text(detail, R.id.etDetailNick));
		assertTrue(((RadioButton) detail.findViewById(R.id.rbDetailF)).isChecked());

		// an edit made before picking the avatar stays when the screen comes back
		type(detail, R.id.etDetailNick, "大明");
		click(detail, R.id.rivHead);
		// The screen is stopped and restarted as leaving for the picker would do, before any
		// result arrives.
		screen.pause().stop().restart().start();
		Intent pick = started();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A content URI backed by four bytes that begin a PNG signature, returned as the picker's
		// result.
		Uri avatar = Uri.parse("content://media/avatar.png");
		shadowOf(app.getContentResolver()).registerInputStream(avatar,
				new ByteArrayInputStream(new byte[] { (byte) 0x89, 'P', 'N', 'G' }));
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(avatar));
		// Resumed only after the result has been delivered, in the order the platform uses when
		// coming back from the picker.
		screen.resume();
		assertEquals("大明", text(detail, R.id.etDetailNick));
		type(detail, R.id.etDetailSchool, "第一中学");
		click(detail, R.id.rbDetailM);
		// Cleared so that the toast awaited is the one from saving.
		ShadowToast.reset();
		click(detail, R.id.btnDetailSubmit);
		assertEquals("资料已保存", waitToast());
		assertEquals("大明", settings.USER_NICK.getValue());
		assertEquals("第一中学", settings.USER_SCHOOL.getValue());
		// Picking rbDetailM stores sex "1", and the picked avatar leaves a non-empty image value.
		assertEquals("1", settings.USER_SEX.getValue());
		assertFalse(settings.USER_IMG.getValue().isEmpty());

		// A new login must keep the saved nick.
		signIn(phone, "abcd1234");
		assertEquals("大明", settings.USER_NICK.getValue());
	}
}
