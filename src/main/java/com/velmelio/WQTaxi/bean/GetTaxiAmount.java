/*
 * Holds a fare-quote response with retCode, msg, regionName, bunkers and five amount slots. All of
 * them are Strings, although the comment below shows the amounts as numbers, so any arithmetic
 * needs parsing first.
 */
package com.velmelio.WQTaxi.bean;

public class GetTaxiAmount {
	/*"retCode":"","msg":"","regionName":"","bunkers":"","amount0":0,"amount1":0,"amount2":0,"amount3":0,"amount4":0*/
	public String retCode;
	public String msg;
	public String regionName;
	public String bunkers;
	public String amount0;
	public String amount1;
	public String amount2;
	public String amount3;
	public String amount4;
	@Override
	public String toString() {
		return "GetTaxiAmount [amount0=" + amount0 + ", amount1=" + amount1
				+ ", amount2=" + amount2 + ", amount3=" + amount3
				+ ", amount4=" + amount4 + ", bunkers=" + bunkers + ", msg="
				+ msg + ", regionName=" + regionName + ", retCode=" + retCode
				+ "]";
	}
}
