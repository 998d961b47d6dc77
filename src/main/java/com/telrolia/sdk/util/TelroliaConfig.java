/*
 * Loads the SDK configuration once, from three app assets, into static fields. The main properties
 * file gives channel and logo flags, and the base properties file gives versions and endpoints,
 * with debug variants. An XML file named after firstname then supplies the class names for login,
 * server, share, exit, recharge passages and SDK entries. analyze() needs TelroliaSDK's context,
 * and isDebug must be set before it runs. getQuartz() picks from the quarties that analyze()
 * fills.
 */
package com.telrolia.sdk.util;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TelroliaConfig {
	/**
	 * Set to true at the end of analyze(), even when a caught I/O or XML exception stopped loading
	 * partway, so later calls do not retry and the fields not yet loaded keep their defaults.
	 */
	public static boolean isInit = false;
	/**
	 * Maps each sdk element's class attribute to its method attribute. A repeated class keeps the
	 * later method.
	 */
	public static HashMap<String, String> sdks_class = new HashMap<String, String>();
	public static boolean needTool;
	public static String server_class;
	public static String login_class;
	public static String exit_class;
	public static boolean showExitDialog;
	public static String share_class;
	public static String sdkVersion; // sdk的版本号
	public static String cpCode;// 运营商code
	public static String gameId;
	public static String mac;
	public static String imei;
	public static String Android_ID;
	public static String Unique_ID;
	public static String channel;
	public static String firstName;
	public static String overseas;
	public static int isOperated;
	public static String officalWEB; // 官网
	public static String officalBBS; // 论坛
	public static String mica;
	public static String grit;
	public static String granite;
	public static String cherry;
	public static String marble;
	public static String[] quarties;
	public static int toolLocation_x; // 悬浮按钮的偏移位置
	public static int toolLocation_y;
	public static Constants.CATSFloatToolLocation toolLocation;
	public static String ctype;
	public static boolean opposite;
	public static int showCPLogo;
	public static byte orientation;
	public static boolean isDebug = false;
	public static boolean showLogo = true;
	public static boolean showStaticLogo = false;
	public static String passageCode;// 充值渠道
	public static String recharge_list_class;
	// 充值sdk渠道
	public static HashMap<String, String> recharge_class = new HashMap<String, String>();
	public static int isSync;
	public static boolean isShowAdDialog = true;
	public static int channelCount;
	public static boolean showChannelLogo = true;
	public static String version;
	public static String pk;

	public static void analyze() {
		if (!isInit) {
			try {
				InputStream fin = TelroliaSDK.getContext().getAssets().open("config/telrolia_main_config.properties");
				Properties mainConfig = new Properties();
				mainConfig.load(fin);
				fin.close();
				firstName = mainConfig.getProperty("firstname");
				channel = mainConfig.getProperty("channel");
				passageCode = mainConfig.getProperty("passage");
				// Only the exact text "0" hides the channel logo. A missing key counts as shown.
				showChannelLogo = mainConfig.getProperty("showLogo") == null || !"0".equals(mainConfig.getProperty("showLogo"));
				showCPLogo = 1; // 默认1 展示
				if (mainConfig.getProperty("showCPLogo") != null) {
					if (mainConfig.getProperty("showCPLogo").equals("0")) {
						showCPLogo = 0;
					}
				}
				// equalsIgnoreCase returns false for null, so a missing key means no exit dialog,
				// while "TRUE" or "true" turns it on.
				showExitDialog = "true".equalsIgnoreCase(mainConfig.getProperty("showExitDialog"));
				
				fin = TelroliaSDK.getContext().getAssets().open("config/telrolia_base_config.properties");
				Properties baseConfig = new Properties();
				baseConfig.load(fin);
				fin.close();
				sdkVersion = baseConfig.getProperty("sdkVersion");
				overseas = baseConfig.getProperty("overseas");
				// Integer.parseInt throws NumberFormatException when the key is missing or not
				// numeric. That exception is not among those caught below, so it leaves analyze()
				// with isInit still false.
				isOperated = Integer.parseInt(baseConfig.getProperty("isOperated"));
				officalBBS = baseConfig.getProperty("officalBBS");
				officalWEB = baseConfig.getProperty("officalWEB");
				mica = baseConfig.getProperty("mica");
				grit = baseConfig.getProperty("grit");
				granite = baseConfig.getProperty("granite");
				marble = baseConfig.getProperty("marble");
				cherry = baseConfig.getProperty("cherry");
				String quartz = baseConfig.getProperty("quartz");

				// When isDebug is set, all five endpoints and the quartz list come from the debug_
				// keys instead, and a missing debug key leaves that field null.
				if (isDebug) {
					mica = baseConfig.getProperty("debug_mica");
					grit = baseConfig.getProperty("debug_grit");
					granite = baseConfig.getProperty("debug_granite");
					marble = baseConfig.getProperty("debug_marble");
					quartz = baseConfig.getProperty("debug_quartz");
					cherry = baseConfig.getProperty("debug_cherry");
				}
				// A value such as "a,b" becomes {"a", "b"}. A missing quartz value throws
				// NullPointerException here, which is not caught below.
				quarties = quartz.split(",");

				// firstname "x" opens config/telrolia_x_config.xml. A missing firstname gives
				// telrolia_null_config.xml.
				InputStream is = TelroliaSDK.getContext().getAssets().open("config/telrolia_" + firstName+ "_config.xml");
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(is);
				is.close();
				Element rootElement = doc.getDocumentElement();
				NodeList login_items = rootElement.getElementsByTagName("loginClass");
				// Only the first loginClass element is used. If it lacks a class attribute,
				// getNamedItem returns null and the next call throws NullPointerException.
				if (login_items.getLength() >= 1) {
					Node item = login_items.item(0);
					NamedNodeMap attrs = item.getAttributes();
					login_class = attrs.getNamedItem("class").getNodeValue();
					System.out.println("登陆地址" + login_class);
				} else {
					System.out.println("登陆地址解析失败");
				}
				NodeList server_items = rootElement.getElementsByTagName("serverClass");
				if (server_items.getLength() >= 1) {
					Node item = server_items.item(0);
					NamedNodeMap attrs = item.getAttributes();
					server_class = attrs.getNamedItem("class").getNodeValue();
					System.out.println("区服地址" + server_class);
				} else {
					System.out.println("登陆地址解析失败");
				}
				NodeList share_items = rootElement.getElementsByTagName("shareClass");
				if (share_items.getLength() >= 1) {
					Node item = share_items.item(0);
					NamedNodeMap attrs = item.getAttributes();
					share_class = attrs.getNamedItem("class").getNodeValue();
					System.out.println("分享地址" + share_class);
				} else {
					System.out.println("分享地址解析失败");
				}
				NodeList exit_items = rootElement.getElementsByTagName("exitClass");
				if (exit_items.getLength() >= 1) {
					Node item = exit_items.item(0);
					NamedNodeMap attrs = item.getAttributes();
					exit_class = attrs.getNamedItem("class").getNodeValue();
					System.out.println("退出：" + exit_class);
				} else {
					System.out.println("退出地址解析失败");
				}
				// isSync is read from the first sdks element and stays 0 when that element or its
				// attribute is absent.
				NodeList sdks_items = rootElement.getElementsByTagName("sdks");
				if (sdks_items.getLength() >= 1) {
					Node item = sdks_items.item(0);
					NamedNodeMap attrs = item.getAttributes();
					if (attrs != null && attrs.getLength() > 0) {
						Node attItem = attrs.getNamedItem("isSync");
						if (attItem != null) {
							isSync = Integer.parseInt(attItem.getNodeValue());
						}
					}
				}
				
				NodeList recharge_items = rootElement.getElementsByTagName("passage");
				// A passage named "main" sets recharge_list_class only when its isOperated
				// attribute equals isOperated as decimal text, so 1 matches "1" but not "01".
				// Every other passage maps its value attribute to its class in recharge_class.
				for (int i = 0; i < recharge_items.getLength(); i++) {
					Node item_c = recharge_items.item(i);
					NamedNodeMap attrs = item_c.getAttributes();
					if (attrs.getNamedItem("name").getNodeValue().equals("main")) {
						if(String.valueOf(isOperated).equals(attrs.getNamedItem("isOperated").getNodeValue())){
							recharge_list_class = attrs.getNamedItem("class").getNodeValue();
						}
						System.out.println("充值列表地址" + recharge_list_class);
					} else {
						recharge_class.put(attrs.getNamedItem("value").getNodeValue(), attrs.getNamedItem("class").getNodeValue());
						System.out.println("充值sdk"+attrs.getNamedItem("value").getNodeValue()+"  "+attrs.getNamedItem("class").getNodeValue());
					}
				}

				NodeList sdk_items = rootElement.getElementsByTagName("sdk");
				// Each sdk element must carry class, method and isChannel attributes, or
				// getNamedItem returns null and the loop throws. channelCount counts those whose
				// isChannel is exactly "1".
				for (int i = 0; i < sdk_items.getLength(); i++) {
					Node item = sdk_items.item(i);
					NamedNodeMap attrs = item.getAttributes();
					String sdk_class = attrs.getNamedItem("class").getNodeValue();
					String sdk_method = attrs.getNamedItem("method").getNodeValue();
					String isChannel = attrs.getNamedItem("isChannel").getNodeValue();
					if ("1".equals(isChannel)) {
						channelCount++;
					}
					sdks_class.put(sdk_class, sdk_method);
					System.out.println("登陆sdk"+attrs.getNamedItem("class").getNodeValue()+"  "+attrs.getNamedItem("method").getNodeValue());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			isInit = true;
		}
	}

	/**
	 * 获取随机石英节点
	 * 
	 * @param quartz
	 * @return
	 */
	public static String getQuartz(String quartz) {
		// With one entry it returns that entry even if it equals quartz. Otherwise it draws random
		// indexes until the entry differs from quartz, so {"a", "b"} with "a" always gives "b". If
		// every entry equals quartz, the loop does not end. analyze() must run first, or quarties
		// is null.
		if (quarties.length == 1) {
			return quarties[0];
		} else {
			Random random = new Random();
			int idx = random.nextInt(quarties.length);
			while (quarties[idx].equals(quartz)) {
				idx = random.nextInt(quarties.length);
			}
			return quarties[idx];
		}
	}
}
