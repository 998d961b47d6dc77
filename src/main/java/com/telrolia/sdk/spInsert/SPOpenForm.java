/*
 * Loads SDK adapter classes by reflection from TelroliaConfig.sdks_class and routes SPCallback
 * messages to them. Each config entry maps a full class name to a no-argument init method: the
 * class is instantiated, that method is invoked, and the object is stored under its simple name.
 * excuteMSG picks the target by callback type from class names in TelroliaConfig. One shared
 * instance is built on first use by getSPOpenForm or newInstance, and its constructor does the
 * loading.
 */
package com.telrolia.sdk.spInsert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.spInsert.api.SPOpenAPI;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * SPInsert加载类,每个实现类都要注册到该类中才能使用
 *
 *
 */
public class SPOpenForm implements SPOpenAPI{
	
	private static final String LOGTAG="SPOpenForm";
	
	/**
	 * Shared instance; it stays null until the first getSPOpenForm or newInstance call.
	 */
	private static SPOpenForm sPOpenForm = null;
	
	/**
	 * Keyed by simple class name (text after the last dot), not the full name in
	 * TelroliaConfig.sdks_class.
	 */
	private HashMap<String, SPInsertAPI> spSdks=new HashMap<String, SPInsertAPI>();
	
	public SPOpenForm(){
		if(spSdks!=null){
			spSdks.clear();
		}
		// The iteration order of this key set decides which entry counts as first in sync mode and
		// which entry initSp picks for an index.
		Set<String> keys = TelroliaConfig.sdks_class.keySet();
		int i=0;
		for(String key:keys){
			// 同步模式下只加载第一个接入对象
			if(TelroliaConfig.isSync==1){
				if(i==0){
					this.addSPInsert(key, TelroliaConfig.sdks_class.get(key));
					break;
				}
			}else{
				this.addSPInsert(key, TelroliaConfig.sdks_class.get(key));
			}
			i++;
		}
	}
	
	public static SPOpenForm getSPOpenForm(){
		if(sPOpenForm == null){
			newInstance();
		}
		return sPOpenForm;
	}
	
	/**
	 * Creates the instance only when none exists, so repeated calls return the same object and do
	 * not reload adapters.
	 */
	public static SPOpenForm newInstance(){
		if(sPOpenForm == null){
			sPOpenForm = new SPOpenForm();
		}
		return sPOpenForm;
	}
	
	/**
	 * Loads the adapter at a zero-based position in the config key set, e.g. index 2 loads the
	 * third key; an index past the end loads nothing. A key that is already loaded is replaced by
	 * a fresh instance.
	 */
	public void initSp(int index){
		Set<String> keys = TelroliaConfig.sdks_class.keySet();
		int i=0;
		for(String key:keys){
			if(index==i){
				this.addSPInsert(key, TelroliaConfig.sdks_class.get(key));
				break;
			}
			i++;
		}
	}
	
	@Override
	public boolean excuteMSG(SPCallback callback) {
		// Each branch looks up the adapter named in config and calls it only when loaded, so a
		// missing adapter turns the call into a no-op that still returns true.
		if(callback.getType()==Constants.CALLBACK_TYPE_LOGIN){
			// TelroliaConfig names are used directly as map keys, so they must be simple class
			// names to match addSPInsert.
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).startLogin(callback.getBundle());
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_EXTEND){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).extend(callback.getBundle().get("data"));
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_SHARE){
			if(this.getSPInsert(TelroliaConfig.share_class)!=null){
				this.getSPInsert(TelroliaConfig.share_class).share(callback.getBundle());
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_SERVER){
			if(this.getSPInsert(TelroliaConfig.server_class)!=null){
				this.getSPInsert(TelroliaConfig.server_class).startServer();
			}
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).hideToolbar();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_LOGINOFF){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).loginOff();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_CHECKUPDATE){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).checkUpdate();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_TERMINAL){
			// The config flag chooses between asking the user first and exiting at once.
			Log.i("", "showexit========================"+TelroliaConfig.showExitDialog);
			if(TelroliaConfig.showExitDialog){
				this.showExitDialog();
			}else{
				this.excuteExitMSG();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_PAUSE){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).pause();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_RESUME){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).resume();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_ONSTOP){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).onStop();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_ONSTART){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).onStart();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_ONRESTART){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).onRestart();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_ONDESTROY){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).onDestroy();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_OPENUSERCENTER){
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).openUserCenter();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_RECHARGE){
			Log.i("SPOpenForm", "rechargeListClass===="+TelroliaConfig.recharge_list_class);
			if(this.getSPInsert(TelroliaConfig.recharge_list_class)!=null){
				this.getSPInsert(TelroliaConfig.recharge_list_class).startPayList(callback.getBundle());
			}
			if(this.getSPInsert(TelroliaConfig.login_class)!=null){
				this.getSPInsert(TelroliaConfig.login_class).hideToolbar();
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_ONACTIVITYRESULT){
			// Every config key is cut to its simple name, e.g. a.b.PaySdk becomes PaySdk, so every
			// loaded adapter gets the result; blank keys are skipped.
			Set<String> keys = TelroliaConfig.sdks_class.keySet();
			for(String key:keys){
				if(!Validator.isBlank(key)){
					key = key.substring(key.lastIndexOf(".")+1);
					SPInsertAPI sp = this.getSPInsert(key);
					if(sp!=null){
						sp.onActivityResult(callback.getBundle());
					}
				}
			}
		}else if(callback.getType()==Constants.CALLBACK_TYPE_RECHARGE_PASSAGE){
			// The toolbar is shown again before the payment channel is looked up, even when that
			// lookup later fails.
			if(getSPOpenForm().getSPInsert(TelroliaConfig.login_class)!=null){
				getSPOpenForm().getSPInsert(TelroliaConfig.login_class).showToolbar();
			}
			MsgBundle bundle = callback.getBundle();
			if(bundle==null){
				Log.i(LOGTAG, "充值通道调用失败,callback="+callback);
				return false;
			}
			// The bundle's modename value picks the adapter class through
			// TelroliaConfig.recharge_class; a name with no mapping takes the failure path.
			String sdkName = bundle.getString("modename");
			final String classname = TelroliaConfig.recharge_class.get(sdkName);
			Log.i(LOGTAG, "充值通道调用,sdkName="+sdkName+";classname="+classname);
			if(!Validator.isBlank(classname)&&getSPInsert(classname)!=null){
				getSPInsert(classname).startPay(bundle);
			}else{
				// With no mapped or loaded class, a type 3 callback with code -5 goes back through
				// the controller in place of a payment.
				Log.i(LOGTAG, "充值通道调用失败,sdkName="+sdkName+";classname="+classname);
				SPCallback callrecharge = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_RECHARGE_PASSFAIL, "通道调用失败");
				TelroliaSDK.getController().sendMSG(callrecharge);
			}
		}else{
			System.out.println("接入未知任务指令");
			return false;
		}
		return true;
	}
	
	/**
	 * 根据className获取接入对象接口
	 * @param className
	 * @return 接入对象,未加载时返回null
	 */
	@Override
	public SPInsertAPI getSPInsert(String className){
		// Returns null for a name that was never loaded or whose load failed.
		if(spSdks!=null&&spSdks.get(className)!=null){
			return spSdks.get(className);
		}
		return null;
	}
	
	/**
	 * 新增接入对象
	 * @param className
	 * @param method
	 * @return
	 */
	@Override
	public boolean addSPInsert(String className, String method){
		try {
			System.out.println("开始实例化接入对象："+className+";method="+method);
			// Class.forName needs the full name, and the class needs an accessible no-argument
			// constructor for newInstance.
			Class<?> clazz = Class.forName(className); 
			// A class that does not implement SPInsertAPI throws ClassCastException here, which is
			// not among the caught types and leaves this method.
			SPInsertAPI spSdk = (SPInsertAPI)clazz.newInstance();
			// getDeclaredMethod finds only a no-argument method declared in that class itself, not
			// an inherited one; the init method runs before the object is stored, so if it throws,
			// the adapter is never registered.
			Method mm = clazz.getDeclaredMethod(method);
			mm.invoke(spSdk);
			// Only the text after the last dot is kept, e.g. a.b.LoginSdk becomes LoginSdk; a name
			// with no dot is kept whole because lastIndexOf returns -1. A later class with the
			// same simple name replaces the earlier one.
			className =className.substring(className.lastIndexOf(".")+1);
			System.out.println("加载到接入对象："+className+" ,"+spSdk);
			spSdks.put(className, spSdk);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (InstantiationException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void showExitDialog(){
		// TelroliaSDK.context must be an Activity; the dialog is built on its UI thread whatever
		// thread excuteMSG runs on.
		TelroliaSDK.context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				final Dialog dlg = (new AlertDialog.Builder(TelroliaSDK.context)).create();
				dlg.show();
				// Setting the content after show() replaces the layout AlertDialog installs when
				// it is first shown.
				Window window = dlg.getWindow();
				window.setContentView(TelroliaSDK.context.getLayoutInflater().inflate(TelroliaSDK.context.getResources().
						getIdentifier("telrolia_dialog_other_exit", "layout", TelroliaSDK.context.getPackageName()),null));
				
				DisplayMetrics metric = new DisplayMetrics();
				TelroliaSDK.context.getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;     // 屏幕宽度（像素）
				int height = metric.heightPixels;   // 屏幕高度（像素）
				WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
				// The dialog takes 60% of screen height and 50% of width, e.g. on a 1920x1080
				// screen it is 648 pixels high and 960 wide.
				p.height=(int)(height*0.6f);
				p.width=(int)(width*0.5f);
				dlg.getWindow().setAttributes(p);
				
				TextView alert = window.findViewById(TelroliaSDK.context.getResources().
						getIdentifier("telrolia_dialog_button", "id", TelroliaSDK.context.getPackageName()));
				alert.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				
				TextView enter = window.findViewById(TelroliaSDK.context.getResources().
						getIdentifier("telrolia_dialog_button2", "id", TelroliaSDK.context.getPackageName()));
				// The second button runs the exit path before closing; the first only closes the
				// dialog.
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						excuteExitMSG();
						dlg.cancel();
					}
				});
			}
		});
	}
	
	private void excuteExitMSG(){
		// The exit adapter is preferred and the login adapter is the fallback; with neither
		// loaded, nothing happens.
		if(TelroliaConfig.exit_class!=null&&this.getSPInsert(TelroliaConfig.exit_class)!=null){
			this.getSPInsert(TelroliaConfig.exit_class).exit();
		}else if(this.getSPInsert(TelroliaConfig.login_class)!=null){
			this.getSPInsert(TelroliaConfig.login_class).exit();
		}
	}
}
