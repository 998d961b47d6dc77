package com.telrolia.sdk.spInsert.api;

import com.telrolia.sdk.callback.SPCallback;

/**
 * SPInsert加载接口
 */
public interface SPOpenAPI {

	/** 按回调类型分发给已加载的SPInsert, 无法处理时返回false */
	boolean excuteMSG(SPCallback callback);

	/** 已加载的SPInsert, 没有时返回null */
	SPInsertAPI getSPInsert(String className);

	/** 反射加载className并调用method, 失败时返回false */
	boolean addSPInsert(String className, String method);
}
