/*
 * Declares the calls a host makes into an SDK integration: share, login, payment and payment list,
 * server start, user center, update check, logout, exit, toolbar visibility, and forwarding of
 * Android activity lifecycle events, results and new intents. Five of these calls carry a
 * MsgBundle.
 */
package com.telrolia.sdk.spInsert.api;

import android.content.Intent;

import com.telrolia.sdk.callback.MsgBundle;

public interface SPInsertAPI {
	
    void share(MsgBundle bundle); 
	   
    void startLogin(MsgBundle bundle);
	   
    void startPay(MsgBundle bundle); 
	   
    void startServer(); 
	      
    void startPayList(MsgBundle bundle);
	   
    void openUserCenter();
	      
    void extend(Object o);
	   
    void exit();
	      
    void onActivityResult(MsgBundle bundle);
	   
    void checkUpdate();

    void onDestroy();   
   
    void logoAfter();  

    void pause(); 
    
    void resume(); 
    
    void loginOff();

    void onStart();
    
    void onRestart();
    
    void onStop();
    
    void onNewIntent(Intent intent);
    
    // 显示工具栏
    void showToolbar();
    // 隐藏工具栏
    void hideToolbar();
}
