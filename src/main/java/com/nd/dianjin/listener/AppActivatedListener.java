package com.nd.dianjin.listener;

/**
 * 应用激活结果回调：code 为 DianJinPlatform.APP_ACTIVATED_SUCESS（7）或 APP_ACTIVATED_ERROR（8），money 为所得奖励。
 */
public interface AppActivatedListener {
	/**
	 * Compare code with the DianJinPlatform constants named above, not with bare numbers.
	 */
	void onAppActivatedResponse(int code, float money);
}
