/*
 * Holds a parsed address-list response: a String code and message plus a list of entries, each
 * with an int id and String uid, addr and city.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class Address {

    /**
     * code : 0
     * message :
     * data : [{"id":1,"uid":"10001","addr":"示例路1号","city":"重庆"},{"id":2,"uid":"10001","addr":"示例路2号","city":"重庆"},{"id":3,"uid":"10001","addr":"示例路3号","city":"重庆"}]
     */

    public String code;
    public String message;
    public List<DataBean> data;

    /**
     * A non-static inner class, so every entry carries a hidden reference to an enclosing Address.
     */
    public class DataBean {
        /**
         * id : 1
         * uid : 10001
         * addr : 示例路1号
         * city : 重庆
         */

        public int id;
        public String uid;
        public String addr;
        public String city;
    }
}
