package com.telrolia.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrolia.sdk.TelroliaSDK;

public class ServerTest extends PlayerTest {

	@Test
	public void anAreaChosenOnATypeTabReachesTheGame() throws Exception {
		TelroliaSDK.getController().loginOff();
		TelroliaSDK.getController().startServerSdk();
		assertEquals("请先登录。", toast());

		guest();
		ServerActivity screen = areaList();
		waitFor("the type tabs", () -> screen.findViewById(10000) != null);
		assertEquals("电信区", text(screen.findViewById(10000)));
		screen.findViewById(10000).performClick();
		pick(screen, "二区 聚宝盆");

		JSONObject done = waitForLua("SDK_139G_ServerDone", 1);
		assertEquals(0, done.getInt("code"));
		assertEquals("1002", done.getString("targetKey"));
		assertEquals("二区 聚宝盆", done.getString("targetName"));
		assertEquals("127.0.0.1:7002", done.getString("targetURL"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closedMaintainedFullAndTooNewAreasAreRefusedAndAnOlderClientIsAsked() throws Exception {
		guest();
		ServerActivity screen = areaList();
		click(screen, "telrolia_type_all");
		String[][] refused = { { "五区 测试服", "区服已关闭" }, { "四区 金玉满堂", "区服正在维护中" },
				{ "三区 满堂红", "区服已爆满" }, { "六区 新版抢先", "您的版本过低，请更新到V2以上版本" } };
		for (String[] area : refused) {
			pick(screen, area[0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(area[0], shadowOf(dialog).getMessage().toString().startsWith(area[1]));
			dialog.dismiss();
		}
		assertTrue(calls("SDK_139G_ServerDone").isEmpty());

		TelroliaSDK.setVersion("0");
		pick(screen, "一区 财神到");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("有新的客户端版本V1"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("1001", waitForLua("SDK_139G_ServerDone", 1).getString("targetKey"));
		TelroliaSDK.setVersion("1");
	}
}
