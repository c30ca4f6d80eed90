/*
 * Drives the account screens under Robolectric against the stub API server, clicking real views
 * and then checking both the server's stored user record and the app's shared preferences. Each
 * test gets a fresh phone number in setUp. A wrapping ProxySelector records the URI of every
 * connection the app opens, so tests can assert that the password never appears in a URL, and
 * tearDown puts the original selector back. Server replies arrive asynchronously, so steps wait
 * with waitFor, by idling the main looper or with a short sleep before asserting. Small helpers
 * fill the register and login forms and read view text and stored preferences.
 */
package com.torsania.music.ui.activity;

import static com.torsania.music.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.PlayerHost;
import com.torsania.music.R;
import com.torsania.music.rss.MyFunc;
import com.torsania.music.util.SharePersistent;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Register, log in, profile, log out and the membership upgrade, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PASS = "abc123";
	/**
	 * Captured once when the class loads, before any test swaps the default. The wrapper delegates
	 * to it and tearDown restores it, so it must stay the original selector.
	 */
	private static final ProxySelector PROXY = ProxySelector.getDefault();
	private final SharePersistent prefs = SharePersistent.getInstance();
	/** The URL of each request the app sends (the proxy setting is asked for every one). */
	private final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * A new number for each test, so a registration never meets an account another test already
	 * put in the server store.
	 */
	private String phone;

	@Before
	public void setUp() {
		PlayerHost.server();
		phone = PlayerHost.newPhone();
		// Records the URI and then delegates both methods to the original selector, so how
		// connections are routed does not change. Only what is requested is observed.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				urls.add(uri.toString());
				return PROXY.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				PROXY.connectFailed(uri, address, e);
			}
		});
	}

	@After
	public void tearDown() {
		// Without this the recording wrapper, still holding this instance's list, would stay the
		// JVM-wide default for every later test.
		ProxySelector.setDefault(PROXY);
	}

	@Test
	public void registerStoresTheAccountAndFillsInTheLogin() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_register).performClick();
		// The register button starts RegisterActivity. Its intent is kept so the result can be
		// routed back to this login screen.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		// The controller is kept so this screen can later be driven through pause, stop and
		// destroy.
		ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
		final RegisterActivity act = first.get();
		fillRegister(act, phone, PASS, PASS, "1234");
		// The code request comes before submit, as a user would do it. The "1234" typed in is what
		// gets submitted with the form.
		act.findViewById(R.id.register_get_verification_code).performClick();
		act.findViewById(R.id.btn_submit).performClick();
		// Finishing is the sign that the server accepted the registration.
		waitFor(() -> act.isFinishing());
		assertEquals(PASS, ApiServer.store().user(phone).getString("pass"));
		assertFalse(urls.toString(), urls.toString().contains(PASS)); // the password travels in no URL
		// Hands RegisterActivity's result code back to the login screen. The screen is then
		// expected to prefill the phone and password it was given.
		shadowOf(login).receiveResult(toRegister, shadowOf(act).getResultCode(), null);
		assertEquals(phone, text(login, R.id.login_phone));
		assertEquals(PASS, text(login, R.id.login_password));

		// the finished screen is destroyed; a second registration hears nothing from it
		first.pause().stop().destroy();
		// Clears the toasts from the first registration, so the count below covers only the second
		// screen.
		ShadowToast.reset();
		String second = PlayerHost.newPhone();
		final RegisterActivity next = Robolectric.setupActivity(RegisterActivity.class);
		fillRegister(next, second, PASS, PASS, "1234");
		next.findViewById(R.id.register_get_verification_code).performClick();
		next.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> next.isFinishing());
		// The sleep gives any late callback aimed at the destroyed first screen time to be posted.
		// Idling the main looper then runs it, so a stray toast would show up in the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two toasts: code sent and registration success, both from the second screen. A
		// third would mean the destroyed screen still reacted.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(act.getString(R.string.verification_code_send)));
		assertEquals(act.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		assertEquals(PASS, ApiServer.store().user(second).getString("pass"));
	}

	@Test
	public void registerChecksShowTheirMessages() {
		RegisterActivity act = Robolectric.setupActivity(RegisterActivity.class);
		// Each row is phone, password, confirm and code, paired by index with the message
		// expected. Every row breaks one rule: empty phone, a seven-digit phone, a three-character
		// password, empty confirm, mismatched confirm, empty code. The same screen is reused, and
		// each fill overwrites all four fields.
		String[][] forms = {{"", PASS, PASS, "1"}, {"1390000", PASS, PASS, "1"}, {phone, "abc", "abc", "1"},
				{phone, PASS, "", "1"}, {phone, PASS, "abc124", "1"}, {phone, PASS, PASS, ""}};
		int[] messages = {R.string.not_entered_phone_num, R.string.phone_num_is_wrong, R.string.password_too_short,
				R.string.enter_the_password_again, R.string.password_inconsistent, R.string.verification_code_is_null};
		for (int i = 0; i < forms.length; i++) {
			fillRegister(act, forms[i][0], forms[i][1], forms[i][2], forms[i][3]);
			act.findViewById(R.id.btn_submit).performClick();
			assertEquals(act.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// No invalid submission may reach the server and create the account.
		assertNull(ApiServer.store().user(phone));
	}

	@Test
	public void loginChecksThePasswordAndStoresTheUser() throws Exception {
		PlayerHost.register(phone, PASS);
		// Drops the URLs sent while registering, so the password check at the end covers only the
		// login requests.
		urls.clear();
		final LoginActivity act = Robolectric.setupActivity(LoginActivity.class);
		submitLogin(act, "abc999");
		// The wrong-password text is compared as a literal string rather than a resource.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyFunc.checkLogin(act));

		((CheckBox) act.findViewById(R.id.login_rem_password)).setChecked(true);
		submitLogin(act, PASS);
		waitFor(() -> act.isFinishing());
		assertTrue(MyFunc.checkLogin(act));
		assertEquals(ApiServer.store().user(phone).getString("userid"), pref("UserId"));
		assertEquals(PASS, pref("Password"));
		// A freshly registered user is expected to have this ordinary membership grade stored.
		assertEquals("普通用户", pref("grade_membership"));
		assertTrue(prefs.getBoolean(act, "RemPassword", false));
		assertFalse(urls.toString(), urls.toString().contains(PASS));
	}

	@Test
	public void profileEditIsSavedAndShownAgain() throws Exception {
		logIn();
		final PersonInformationAct act = Robolectric.setupActivity(PersonInformationAct.class);
		// The shown name starts out as the phone number until a nickname is saved, and it appears
		// only once the profile has loaded.
		waitFor(() -> text(act, R.id.enterContentShow).equals(phone));
		// The same button toggles modes: this click enters editing, and the click after the sex
		// choice saves.
		act.findViewById(R.id.tv_editData).performClick();
		((TextView) act.findViewById(R.id.enterContent)).setText("草原歌手");
		act.findViewById(R.id.sexLy).performClick();
		// Sex is chosen in a popup window, so the girl button is found in that popup's content
		// view rather than in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_girl).performClick();
		act.findViewById(R.id.tv_editData).performClick();
		waitFor(() -> act.getString(R.string.user_add_success).equals(ShadowToast.getTextOfLatestToast()));

		// editing again and saving without retyping keeps the new name
		ShadowToast.reset();
		// Enter edit and save again without typing. Exactly one toast must follow, and the stored
		// nickname must still be the new one.
		act.findViewById(R.id.tv_editData).performClick();
		act.findViewById(R.id.tv_editData).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("草原歌手", ApiServer.store().user(phone).getString("nickname"));

		final PersonInformationAct again = Robolectric.setupActivity(PersonInformationAct.class);
		waitFor(() -> text(again, R.id.enterContentShow).equals("草原歌手"));
		// The value shown for the sex choice made with btn_girl.
		assertEquals("女", text(again, R.id.sex));
	}

	@Test
	public void logoutClearsTheLogin() throws Exception {
		logIn();
		PersonInformationAct act = Robolectric.setupActivity(PersonInformationAct.class);
		act.findViewById(R.id.members_quit).performClick();
		// Logout asks for confirmation first. Only the positive button clears the login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MyFunc.checkLogin(act));
		// pref returns "" for a missing key, so an empty concatenation means all three values are
		// cleared.
		assertEquals("", pref("Phone") + pref("Password") + pref("grade_membership"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void upgradeReachesThePayPageAndStaysOrdinary() throws Exception {
		logIn();
		final UpgradeMembershipAct up = Robolectric.setupActivity(UpgradeMembershipAct.class);
		// The monthly price label appears only after the server's price has loaded.
		waitFor(() -> text(up, R.id.totalMoney).equals("会员  :  6元/月"));
		// Two clicks take the month count from one to three, so 3 × 6 = "18.0元". buyMonth=3 in the
		// pay URL confirms the count.
		up.findViewById(R.id.add).performClick();
		up.findViewById(R.id.add).performClick();
		assertEquals("18.0元", text(up, R.id.membersMoney));
		up.findViewById(R.id.submitPay).performClick();

		final PayMethodAct pay = Robolectric.buildActivity(PayMethodAct.class,
				shadowOf(up).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) pay.findViewById(R.id.listView1);
		// The pay-method list fills asynchronously and is expected to offer two methods.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Choosing the first method opens the payment web page with ACTION_VIEW, carrying the
		// price and the month count.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		String page = web.getDataString();
		assertTrue(page, page.contains("payWap.aspx") && page.contains("price=18.0") && page.contains("buyMonth=3"));
		// Opening the pay page alone does not change the account; memberid stays "100".
		assertEquals("100", ApiServer.store().user(phone).getString("memberid"));
	}

	/** Registers the phone and logs it in through LoginActivity. */
	private void logIn() throws Exception {
		PlayerHost.register(phone, PASS);
		final LoginActivity act = Robolectric.setupActivity(LoginActivity.class);
		submitLogin(act, PASS);
		waitFor(() -> act.isFinishing());
	}

	/**
	 * Always types the field phone. Only the password varies between calls.
	 */
	private void submitLogin(Activity act, String password) {
		((TextView) act.findViewById(R.id.login_phone)).setText(phone);
		((TextView) act.findViewById(R.id.login_password)).setText(password);
		act.findViewById(R.id.login_submit).performClick();
	}

	/**
	 * The phone parameter hides the field, so a second registration can use another number.
	 */
	private static void fillRegister(Activity act, String phone, String pass, String again, String code) {
		((TextView) act.findViewById(R.id.et_phone)).setText(phone);
		((TextView) act.findViewById(R.id.et_password)).setText(pass);
		((TextView) act.findViewById(R.id.et_password_confrim)).setText(again);
		((TextView) act.findViewById(R.id.register_verification_code)).setText(code);
	}

	/**
	 * Reads through SharePersistent with "" as the default, so absent keys compare equal to the
	 * empty string.
	 */
	private String pref(String key) {
		return prefs.getString(RuntimeEnvironment.getApplication(), key, "");
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
