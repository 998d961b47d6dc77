/*
 * Interface for holding a CPIntegrAPI, replacing it and passing SPCallback messages through
 * excuteMSG, which returns a boolean.
 */
package com.telrolia.sdk.cpInteger.api;

import com.telrolia.sdk.callback.SPCallback;

/**
 * CP集成加载接口
 */
public interface CPOpenAPI {

	/** 分发给游戏的CPIntegrAPI */
	boolean excuteMSG(SPCallback callback);

	CPIntegrAPI getCPIntegr();

	void setCPIntegr(CPIntegrAPI cpIntegr);
}
