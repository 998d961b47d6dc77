/*
 * Tests the user centre as a player meets it. Most tests register a fresh account, open the
 * centre, press one grid item and follow the screens it starts through GameTest's next, typing and
 * clicking by view id name. Server answers arrive asynchronously, so results are read from toasts
 * and the Lua log with polling waits rather than straight after a click. Binding codes are read
 * back from PlatformServer, and charge orders are placed on grit directly before the list is
 * reopened. Tests that use item must first set the centre field, through openCentre or as the
 * guest test does.
 */
package com.telrolia.sdk.userCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.GameTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.account.BindingActivity;
import com.telrolia.sdk.account.LoginActivity;
import com.telrolia.sdk.account.RegisterActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.Security;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

import platform.PlatformServer;

/** The user centre: each grid item's screen for a registered player, and a guest sent to bind first. */
public class UserCenterTest extends GameTest {
	/**
	 * Set by openCentre or the guest test; item and the charge-row id lookups read it, so it must
	 * be set before either is used.
	 */
	private UserCenterActivity centre;

	@Before
	public void centreClosed() {
		// Robolectric runs no onDestroy for a finished screen, which on a device clears this flag.
		UserCenterActivity.isOpen = false;
	}

	/** Logs in through the login screen: as a guest, or as a newly registered player. */
	private void login(boolean guest) throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		Activity login = next(LoginActivity.class);
		if (guest) {
			click(login, "telrolia_account_guest");
		} else {
			click(login, "telrolia_account_register");
			Activity reg = next(RegisterActivity.class);
			// The name is "uc" plus eight digits from the clock, so repeated runs against the same
			// server don't collide: a nanoTime of 123456789012 gives 56789012 and the name
			// uc56789012.
			type(reg, "telrolia_account_username", String.format("uc%08d", System.nanoTime() % 100000000));
			type(reg, "telrolia_account_password", "secret1");
			type(reg, "telrolia_account_repeatpassword", "secret1");
			((CheckBox) view(reg, "telrolia_account_protocol_read")).setChecked(true);
			click(reg, "telrolia_account_register");
		}
		// Login finishes only when the game is told of it, so this wait also covers the server
		// round trip.
		waitForLua("SDK_139G_LoginSuccess");
	}

	/**
	 * Logs in with a registered account, not a guest, so the centre opens at once instead of
	 * sending the player to bind first.
	 */
	private void openCentre() throws Exception {
		login(false);
		TelroliaSDK.getController().openUserCenter();
		centre = next(UserCenterActivity.class);
	}

	/**
	 * The position is passed as the item id as well, so a handler that reads either one sees the
	 * same index.
	 */
	private void item(int position) {
		((GridView) view(centre, "telrolia_uc_gridview")).performItemClick(null, position, position);
	}

	/**
	 * Polls until the latest toast equals the text, because it appears only after the server has
	 * answered.
	 */
	private void expectToast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	@Test
	public void showsThePlayerAndMoreOpensTheMemberSite() throws Exception {
		openCentre();
		assertEquals(User.username, text(centre, "telrolia_uc_username"));
		// The grid holds six items; the last, at position 5, opens the member site in a browser.
		assertEquals(6, ((GridView) view(centre, "telrolia_uc_gridview")).getAdapter().getCount());
		item(5);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		String url = web.getDataString();
		// Only the prefix is compared, so the password value after the last parameter name is not
		// checked.
		assertTrue(url, url.startsWith(TelroliaConfig.cherry + "/member/sdk-login.action?token=" + User.token
				+ "&userName=" + User.username + "&password="));
	}

	@Test
	public void changePasswordNeedsTheRightOldPassword() throws Exception {
		openCentre();
		item(0);
		Activity change = next(ChangePasswordActivity.class);
		type(change, "telrolia_uc_old_password", "wrong1");
		type(change, "telrolia_uc_new_password", "better2");
		type(change, "telrolia_uc_repeat_password", "better2");
		click(change, "telrolia_uc_ok");
		// The screen stays open after the rejection, so only the old password is retyped below;
		// the new ones are still in their fields.
		expectToast("原密码错误");
		type(change, "telrolia_uc_old_password", "secret1");
		click(change, "telrolia_uc_ok");
		expectToast("密码修改成功!");
		assertTrue(change.isFinishing());
		// The account file keeps the password DES-encoded as its second field, so the change is
		// checked there as well.
		assertEquals("better2", Security.desDecode(GameboxAcc.getGameboxAcc()[1]));
	}

	/** Binds an address with the code the server sent to it, then unbinds it the same way. */
	private void bindAndUnbind(int item, Class<? extends Activity> show, Class<? extends Activity> bind,
			Class<? extends Activity> unbind, String field, String address, String what) throws Exception {
		item(item);
		Activity screen = next(show);
		// Before binding, the message says nothing is bound yet; after binding, the same view
		// shows the address.
		assertEquals("绑定" + what + "：您尚未绑定" + what, text(screen, "telrolia_uc_binding_mssage"));
		click(screen, "telrolia_uc_ok");
		screen = next(bind);
		type(screen, field, address);
		click(screen, "telrolia_uc_send");
		// Waits until the server has issued a code for this address, since the send click only
		// starts the request.
		waitFor("code", () -> PlatformServer.code(address) != null);
		// A made-up code must be rejected before the real one is accepted.
		type(screen, "telrolia_uc_vertification_code", "1234");
		click(screen, "telrolia_uc_ok");
		expectToast("验证码错误");
		type(screen, "telrolia_uc_vertification_code", PlatformServer.code(address));
		click(screen, "telrolia_uc_ok");
		expectToast("绑定" + what + "成功！");

		// Reopening the item shows the bound state, and OK now leads to the unbinding screen with
		// the address filled in.
		item(item);
		screen = next(show);
		assertEquals("绑定" + what + "：" + address, text(screen, "telrolia_uc_binding_mssage"));
		click(screen, "telrolia_uc_ok");
		screen = next(unbind);
		assertEquals(address, text(screen, field));
		click(screen, "telrolia_uc_send");
		waitFor("code", () -> PlatformServer.code(address) != null);
		type(screen, "telrolia_uc_vertification_code", PlatformServer.code(address));
		click(screen, "telrolia_uc_ok");
		expectToast("解绑" + what + "成功！");
	}

	@Test
	public void bindAndUnbindPhoneWithTheSmsCode() throws Exception {
		openCentre();
		// Builds an 11-digit number from a fixed prefix and four clock digits, zero-padded: a
		// remainder of 42 gives 13800130042.
		bindAndUnbind(1, BindingPhoneShowActivity.class, BindingPhoneActivity.class, UnbindingPhoneActivity.class,
				"telrolia_uc_phone", String.format("1380013%04d", System.nanoTime() % 10000), "手机");
	}

	@Test
	public void bindAndUnbindEmailWithTheMailedCode() throws Exception {
		openCentre();
		bindAndUnbind(2, BindingEmailShowActivity.class, BindingEmailActivity.class, UnbindingEmailActivity.class,
				"telrolia_uc_email", "p" + System.nanoTime() + "@mail.example", "邮箱");
	}

	@Test
	public void realNameNeedsAValidIdNumberAndIsThenShownAsDone() throws Exception {
		openCentre();
		item(3);
		Activity cert = next(CertificationActivity.class);
		// The done layout stays hidden until a certification succeeds; reopening the item
		// afterwards shows it.
		assertEquals(View.GONE, view(cert, "layout_one").getVisibility());
		type(cert, "telrolia_uc_realname", "张三");
		// This number differs from the accepted one below only in its last character.
		type(cert, "telrolia_uc_idcard", "110101199001010016");
		click(cert, "telrolia_uc_ok");
		// The toast is read straight after the click, without waiting, so the rejection comes with
		// no server round trip.
		assertEquals("请输入正确的身份证号。", toast());
		type(cert, "telrolia_uc_idcard", "110101199001010015");
		click(cert, "telrolia_uc_ok");
		expectToast("实名验证成功！");
		item(3);
		assertEquals(View.VISIBLE, view(next(CertificationActivity.class), "layout_one").getVisibility());
	}

	@Test
	public void chargeHistoryListsTheOrdersFiftyAPage() throws Exception {
		openCentre();
		item(4);
		Activity list = next(ChargeListActivity.class);
		// With no orders yet, the list shows its empty layout.
		waitFor("empty layout", () -> view(list, "telrolia_uc_layout").getVisibility() == View.VISIBLE);

		// Places 51 orders for this session: 50 of 600 on passage 7500, then the newest, 1999 on
		// passage 9600, so the first page fills and one order is left over.
		for (int i = 0; i < 51; i++) {
			Map<String, String> order = new HashMap<String, String>();
			order.put("sessionId", User.sid);
			order.put("uid", User.uid);
			order.put("passageCode", i == 50 ? "9600" : "7500");
			order.put("amount", i == 50 ? "1999" : "600");
			HttpUtil.get(TelroliaConfig.grit + "/operation/charge/order.action", order);
		}
		item(4);
		Activity charges = next(ChargeListActivity.class);
		ListView rows = ((com.telrolia.sdk.component.PullDownView) view(charges, "telrolia_uc_listview")).getListView();
		// The list view counts a header and a footer beside the rows, so 50 rows give 52.
		waitFor("first page", () -> rows.getCount() == 50 + 2);
		// Position 1 is the first row after the header and holds the newest order; its amount 1999
		// is shown as 19.99.
		View newest = rows.getAdapter().getView(1, null, rows);
		assertEquals("支付宝", ((TextView) newest.findViewById(centre.getId("telrolia_uc_charge_name", "id"))).getText());
		assertEquals("19.99", ((TextView) newest.findViewById(centre.getId("telrolia_uc_charge_amount", "id"))).getText());
		assertEquals("未回调", ((TextView) newest.findViewById(centre.getId("telrolia_uc_charge_state", "id"))).getText());
		// Scrolling to the last row asks for the next page, which adds the one remaining order.
		rows.setSelection(rows.getCount() - 2); // the last row, with the footer below it
		waitFor("second page", () -> rows.getCount() == 51 + 2);
	}

	@Test
	public void aGuestIsAskedToBindAndThenReachesTheCentre() throws Exception {
		// A guest can't open the centre directly: a toast mentions the trial account and the
		// binding screen opens instead.
		login(true);
		TelroliaSDK.getController().openUserCenter();
		assertTrue(toast(), toast().contains("试玩账号"));
		Activity bind = next(BindingActivity.class);
		// The notification extra tells the binding screen to open the user centre once it is done.
		assertEquals("Telrolia_Start_UserCenter", bind.getIntent().getStringExtra("notification"));
		type(bind, "telrolia_account_password", "mine12");
		type(bind, "telrolia_account_repeatpassword", "mine12");
		click(bind, "telrolia_account_bind");
		expectToast("密码修改成功");
		centre = next(UserCenterActivity.class);
		assertEquals(GameboxAcc.getGameboxAcc()[0], text(centre, "telrolia_uc_username"));
		// After binding, the third stored field of the account file is 0.
		assertEquals("0", GameboxAcc.getGameboxAcc()[2]);
	}
}
