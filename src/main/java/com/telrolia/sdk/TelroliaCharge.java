/*
 * Starts a top-up for the game. Charge data arrives in a MsgBundle and is copied into static
 * fields, then a background thread asks for an order number. When TelroliaConfig.isOperated is 1,
 * the game's own order is exchanged through GritUtil.getThirdOrder; otherwise GritUtil.getOrder
 * creates one from role, amount and props. The result reaches the game as a passage-type
 * SPCallback sent through TelroliaSDK's controller, and on success it carries the new order,
 * amount, modename and product name. The statics are shared by all calls, so a later setOrder
 * overwrites values that an earlier call has not yet captured.
 */
package com.telrolia.sdk;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.charge.MoneyActivity;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

/**
 * 充值接口
 * */
public class TelroliaCharge {
	/**订单号**/
	public static String order;
	public static String roleId;//角色Id，游戏生成
	public static String propsId;//游戏生成
	public static String productName;
	/**
	 * A blank amount makes amountCharge open MoneyActivity instead of charging directly.
	 */
	public static String amount;

	/**
	 * 设置充值数据
	 * @param value { order,roleId,propsId,productName,amount }
	 * */
	public static void setOrder(MsgBundle value){
		// A null bundle clears order and, through setData, every other charge field, so no value
		// from an earlier charge survives.
		if(value != null){
			order = value.getString("order");
		}else{
			order = null;
		}
		setData(value);
	}
	/**
	 * 面值充值
	 * */
	public static void amountCharge(MsgBundle value){
		Log.i("TelroliaCharge", "amountCharge");
		// setOrder replaces all five static fields before the checks below read them.
		setOrder(value);
		// Operated mode cannot go on without a game-supplied order. A toast duration of 0 is
		// Toast.LENGTH_SHORT, and the toast is posted to the UI thread; the game gets a -2 charge
		// result.
		if(Validator.isBlank(order) && TelroliaConfig.isOperated == 1){
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TelroliaSDK.getContext(), "订单信息不存在", Toast.LENGTH_SHORT).show();
					TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "订单信息不存在"));
				}
			});
		}else{
			// For example, an amount of "600" goes straight to startChargeSDK, while an empty
			// amount opens MoneyActivity.
			if(Validator.isBlank(amount)){
				Intent intent = new Intent(TelroliaSDK.getContext(),MoneyActivity.class);
				TelroliaSDK.getContext().startActivity(intent);
			}else{
				startChargeSDK();
			}
		}
	}
	/**
	 * 充值sdk
	 * */
	public static void startChargeSDK(){
		if(TelroliaConfig.isOperated == 1){//配置是否运营 1:运营，其他计费
			startRecharge();
		}else{
			startCharge();
		}
	}
	private static void setData(MsgBundle value){
		if(value != null){
			roleId = value.getString("roleId");
			propsId = value.getString("propsId");
			productName = value.getString("productName");
			amount = value.getString("amount");
		}else{
			roleId = null;
			propsId = null;
			productName = null;
			amount = null;
		}
	}
	private static void startCharge(){//获取订单号
		Log.i("TelroliaCharge", "startCharge,连接支撑系统，创建order");
		// The charge's values are captured before the thread starts, so the request and the
		// callback both use the values read at this moment.
		final String am = amount;
		final String role = roleId;
		final String props = propsId;
		final String name = productName;
		new Thread(){
			@Override
			public void run() {
				final String newOrder = GritUtil.getOrder(role, am, props);
				// A blank order is reported as a failure straight from the worker thread, with no
				// toast, unlike the failure paths in startRecharge.
				if(Validator.isBlank(newOrder)){
					SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "");
					TelroliaSDK.getController().sendMSG(cb);
				}else{
					// Success is posted to the UI thread, so the game's callback runs there.
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MsgBundle bundle = new MsgBundle();
							bundle.put("order",newOrder);
							bundle.put("amount",am);
							bundle.put("modename", TelroliaConfig.firstName);
							bundle.put("productName",name);
							SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "",bundle);
							TelroliaSDK.getController().sendMSG(cb);
						}
					});
				}
			}
		}.start();
	}
	private static void startRecharge(){
		Log.i("TelroliaCharge", "startRecharge,不连接支撑系统，创建order");
		// This check runs again here because the public startChargeSDK can be reached without
		// amountCharge's guard.
		if(Validator.isBlank(order)){
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TelroliaSDK.getContext(), "订单信息不存在", Toast.LENGTH_SHORT).show();
					SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "");
					TelroliaSDK.getController().sendMSG(cb);
				}
			});
		}else{
			// passageCode and the charge values are copied into finals before the thread starts,
			// so later changes to the statics cannot affect this request.
			final String passageCode = TelroliaConfig.passageCode;
			final String am = amount;
			final String gameOrder = order;
			final String name = productName;
			new Thread(){
				@Override
				public void run() {
					// A blank exchanged order shows a toast and reports failure, and a valid one
					// reports success; both outcomes are delivered on the UI thread.
					final String newOrder = GritUtil.getThirdOrder(gameOrder,am,passageCode);
					if(Validator.isBlank(newOrder)){
						TelroliaSDK.getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TelroliaSDK.getContext(), "获取订单号失败", Toast.LENGTH_SHORT).show();
								SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, "");
								TelroliaSDK.getController().sendMSG(cb);
							}
						});
					}else{
						TelroliaSDK.getContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MsgBundle bundle = new MsgBundle();
								bundle.put("order",newOrder);
								bundle.put("amount",am);
								bundle.put("modename", TelroliaConfig.firstName);
								bundle.put("productName",name);
								SPCallback cb = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "",bundle);
								TelroliaSDK.getController().sendMSG(cb);
							}
						});
					}
				}
			}.start();
		}
	}
}
