package com.telrolia.channel.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

/** The game's pay call opens the quartz pay list, whose page talks back through JsBridge. */
public class PayListTest extends GameTest {
	/** A pay passage from outside, mapped to the modeName the page sends, as a config passage entry maps one. */
	public static class Passage extends GameBoxSPInsertImpl {
		static MsgBundle paid;

		public void init() {
		}

		@Override
		public void startPay(MsgBundle bundle) {
			paid = bundle;
		}
	}

	private WebActivity screen;
	private String url;

	@Test
	public void payListOrdersThroughItsPassageAndReportsThePageResults() throws Exception {
		// GameBox maps no passage to the modeName its pages send, and its own startPay is empty: an outside one is mapped.
		TelroliaConfig.recharge_class.put("gamebox", "PayListTest$Passage");
		SPOpenForm.getSPOpenForm().addSPInsert(Passage.class.getName(), "init");
		JsBridge page = payList("1001");
		assertTrue(url, url.startsWith(TelroliaConfig.getQuartz("") + "chargeList.htm?session=" + User.sid + "&token=" + User.token));
		assertTrue(url, url.contains("&areaKey=1001&") && url.contains("&uid=" + User.uid) && url.endsWith("&characterId=r7&order=g1&amount=6.5&propsId=p3"));
		// A page can call only the methods of the registered object that carry the annotation.
		assertNotNull(page.getClass().getMethod("notify", String.class).getAnnotation(JavascriptInterface.class));
		assertNotNull(page.getClass().getMethod("setRechargeResult", String.class, String.class).getAnnotation(JavascriptInterface.class));

		JSONObject order = order();
		assertEquals(10000, order.getInt("code"));
		String id = order.getJSONObject("data").getString("order");
		page.notify(new JSONObject().put("type", "rechargePassage").put("order", id).put("passage", "9600").put("amount", "6.5")
				.put("modeName", "gamebox").put("modeDec", "支付宝").toString());
		waitFor("the passage's pay", () -> Passage.paid != null);
		assertEquals(id + " 6.5 支付宝", Passage.paid.getString("order") + " " + Passage.paid.getString("amount") + " " + Passage.paid.getString("modedec"));
		assertTrue(screen.isFinishing());

		payList("1001").notify("{\"type\":\"exit\",\"code\":\"-113\",\"msg\":\"退出充值\"}");
		assertEquals("{\"code\":-113,\"message\":\"退出充值\"}", waitForLua("SDK_139G_RechargeDone"));
		payList("1001").setRechargeResult("0", "");
		waitFor("the paid result", () -> lua().contains("SDK_139G_RechargeDone {\"code\":0,\"message\":\"提交成功\"}"));
	}

	@Test
	public void theAmountInYuanAndACallbackWithItsOwnQueryReachThePageWhole() throws Exception {
		guest();
		TelroliaSDK.getController().startPaySdk("r7", "g1", 1999, "p3", "金币");
		opened();
		assertEquals("19.99", Uri.parse(url).getQueryParameter("amount"));
		TelroliaSDK.getController().startPaySdk("r7", "http://host/notify?srv=2113&role=hero_42", "g1");
		opened();
		Uri page = Uri.parse(url);
		assertEquals("http://host/notify?srv=2113&role=hero_42", page.getQueryParameter("callback"));
		assertNull(page.getQueryParameter("role"));
	}

	@Test
	public void afterAReLoginOnThePageTheBackKeyStillLeavesThePayment() throws Exception {
		payList("1001").notify(new JSONObject().put("type", "loginReload").put("notification", "Telrolia_Start_Paylist")
				.put("username", User.username).put("sid", User.sid).put("token", User.token).put("uid", User.uid).toString());
		waitFor("the reload", () -> true);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("{\"code\":-113,\"message\":\"退出充值\"}", waitForLua("SDK_139G_RechargeDone"));
	}

	@Test
	public void thePageFitsThePortraitScreenAndOpensOutsideLinksInTheBrowser() throws Exception {
		payList("1001");
		assertEquals((int) (screen.getResources().getDisplayMetrics().heightPixels * 0.9), screen.getWindow().getAttributes().height);
		WebView web = (WebView) view(screen, "webview");
		String center = TelroliaConfig.getQuartz("") + "center.htm";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, center);
		assertEquals(center, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/news.htm");
		assertEquals(center, shadowOf(web).getLastLoadedUrl());
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/news.htm", view.getAction() + " " + view.getDataString());
	}

	@Test
	public void aPageOpenedAgainStillClosesAfterTheOldOneIsGone() throws Exception {
		guest();
		TelroliaSDK.getController().startPaySdk("r7", "g1", 650, "p3", "金币");
		waitFor("the first page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<WebActivity> old = Robolectric.buildActivity(WebActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		JsBridge page = payList("1001"); // the new page finishes the old one, which Android destroys after
		old.pause().stop().destroy();
		page.notify("{\"type\":\"exit\",\"code\":\"-113\",\"msg\":\"退出充值\"}");
		waitFor("the page to close", () -> screen.isFinishing());
	}

	@Test
	public void aClosedAreaGetsNoOrderAndAFailedPaymentReachesTheGame() throws Exception {
		JsBridge page = payList("1005"); // an area that has been closed since the player chose it
		JSONObject order = order();
		assertEquals(31003 + " 充值暂未开放", order.getInt("code") + " " + order.getString("message"));

		page.setRechargeResult("-2", "订单未支付");
		assertEquals("{\"code\":-2,\"message\":\"订单未支付\"}", waitForLua("SDK_139G_RechargeDone"));
	}

	/**
	 * Logs in as a guest when needed, puts the player in the area (as the game's server choice does), makes the game's
	 * pay call and returns the bridge of the page it opens.
	 */
	private JsBridge payList(String area) throws Exception {
		if (User.sid == null) {
			guest();
		}
		User.areaKey = area;
		TelroliaSDK.getController().startPaySdk("r7", "g1", 650, "p3", "金币");
		return opened();
	}

	/** The page that the game's pay call opened: keeps its screen and address, returns its bridge. */
	private JsBridge opened() throws Exception {
		screen = next(WebActivity.class);
		WebView web = (WebView) view(screen, "webview");
		url = shadowOf(web).getLastLoadedUrl();
		return (JsBridge) shadowOf(web).getJavascriptInterface("JsBridge");
	}

	/** What the page's passage button does first: a grit order from the page's parameters. */
	private JSONObject order() throws Exception {
		Uri page = Uri.parse(url);
		Map<String, String> q = new HashMap<String, String>();
		String[] names = {"sessionId", "session", "uid", "uid", "areaCode", "areaKey", "channelCode", "channelId", "clientVersion", "version",
				"characterId", "characterId", "propsId", "propsId", "clientType", "cType"};
		for (int i = 0; i < names.length; i += 2) {
			q.put(names[i], page.getQueryParameter(names[i + 1]));
		}
		q.put("passageCode", "9600");
		q.put("amount", "650");
		return new JSONObject(HttpUtil.get(TelroliaConfig.grit + "/operation/charge/order.action", q));
	}
}
