/*
 * One no-argument, no-result hook; implementers receive no location data through it.
 */
package com.velmelio.WQTaxi.base;

/**
 * 定位的回调接口
 *
 */
public interface MyLocationCallBack {
	public void locationCallBack();
}
