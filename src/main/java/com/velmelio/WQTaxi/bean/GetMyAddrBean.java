/*
 * Holds a parsed saved-address response; code, id and type are ints, while lat and lon stay
 * Strings, so "29.572163" becomes a usable number only through Double.parseDouble.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class GetMyAddrBean {

    /**
     * code : 0
     * message :
     * data : [{"id":1,"type":1,"city":"重庆","lat":"29.572163","addr":"目的地大厦","lon":"106.550724"},{"id":2,"type":2,"city":"云南","lat":"29.572163","addr":"目的地大厦","lon":"106.550724"},{"id":3,"type":2,"city":"广西","lat":"29.572163","addr":"目的地大厦","lon":"106.550724"}]
     */

    public int code;
    public String message;
    public List<AddrBean> data;

    public class AddrBean {
        /**
         * id : 1
         * type : 1
         * city : 重庆
         * lat : 29.572163
         * addr : 目的地大厦
         * lon : 106.550724
         */

        public int id;
        /**
         * An int kind marker; the sample uses 1 for the first entry and 2 for the other two, and
         * this class fixes no meaning for either.
         */
        public int type;
        public String city;
        public String lat;
        public String addr;
        public String lon;
    }
}
