// Stand-in for the Baidu game SDK's IResponse (sign-in, billing and ads are not rebuilt): an SDK call's answer.
package com.baidu.gamesdk;

public interface IResponse<T> {

	void onResponse(int resultCode, String resultDesc, T extraData);
}
