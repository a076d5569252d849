/*
 * Callback interface through which the offer wall's state arrives as one int.
 */
package com.nd.dianjin.listener;

/**
 * 积分墙状态回调：1 为打开（DianJinPlatform.DIANJIN_OFFERWALL_START），0 为关闭。
 */
public interface OfferWallStateListener {
	void onOfferWallState(int state);
}
