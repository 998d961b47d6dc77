/*
 * Stand-in for the Baidu game SDK's result listener (the SDK is not to be had here).
 */
package com.baidu.gamesdk;

public interface IResponse<T> {

	void onResponse(int resultCode, String resultDesc, T extraData);
}
