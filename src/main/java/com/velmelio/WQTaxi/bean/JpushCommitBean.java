/*
 * Pairs a text with a type held as Object, so readers must test its runtime class before casting
 * it.
 */
package com.velmelio.WQTaxi.bean;

public class JpushCommitBean {
		private String txt;
		private Object type;
		public String getTxt() {
			return txt;
		}
		public void setTxt(String txt) {
			this.txt = txt;
		}
		public Object getType() {
			return type;
		}
		public void setType(Object type) {
			this.type = type;
		}

}
