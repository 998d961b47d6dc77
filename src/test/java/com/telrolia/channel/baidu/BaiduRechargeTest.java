/*
 * Tests recharge through Baidu. After logging in, the game's pay call makes an order on the
 * platform and passes it to Baidu's pay stub, whose result reaches the game as
 * SDK_139G_RechargeDone. The pay helper checks three things against each other: the amount Baidu
 * was asked for, the newest order in the charge history, and the order serial Baidu received.
 */
package com.telrolia.channel.baidu;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lua.GameTest;
import org.json.JSONObject;
import org.junit.Test;

import com.baidu.gamesdk.BDGameSDK;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.charge.MoneyActivity;
import com.telrolia.sdk.pipe.core.GritUtil;

/** Recharge: an order on the platform, then Baidu's pay; its answer reaches the game. */
public class BaiduRechargeTest extends GameTest {

	/**
	 * cents is checked against both Baidu's total price and the history amount, so both use the
	 * same unit; the money screen's 30 button gives 3000.
	 */
	private JSONObject pay(long cents) throws Exception {
		JSONObject done = new JSONObject(waitForLua("SDK_139G_RechargeDone"));
		assertEquals(cents, BDGameSDK.lastPay.getTotalPriceCent());
		JSONObject order = new JSONObject(GritUtil.queryChargeHistory(1, 50)).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals(order.getString("order"), BDGameSDK.lastPay.getCooperatorOrderSerial());
		assertEquals(cents, order.getLong("amount"));
		return done;
	}

	@Test
	public void amountChosenOnTheMoneyScreenUnpaid() throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		waitForLua("SDK_139G_LoginSuccess");
		BDGameSDK.paid = false;
		TelroliaSDK.getController().startPaySdk("r1", "", null);
		MoneyActivity money = next(MoneyActivity.class);
		click(money, "telrolia_charge_money_id_30");
		click(money, "telrolia_charge_money_submit");
		// With paid set to false the Baidu stub leaves the order unpaid, and the game sees code
		// -2.
		assertEquals(-2, pay(3000).getInt("code"));
	}

	@Test
	public void amountGivenByTheGamePaid() throws Exception {
		TelroliaSDK.getController().startLoginSDK(null);
		waitForLua("SDK_139G_LoginSuccess");
		BDGameSDK.paid = true;
		TelroliaSDK.getController().startPaySdk("r1", null, 650, "p1", "钻石");
		assertEquals(0, pay(650).getInt("code"));
	}
}
