/*
 * Holds a parsed current-order response: a String code and message plus a list of order entries
 * with addresses, driver details, amounts and status. Every entry field is a String, including
 * numeric-looking ones such as add_time, order_amount and distance, so callers must parse them
 * before any arithmetic or numeric comparison.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class CurrentOrderBean {

    /**
     * code : 0
     * message :
     * data : [{"addr_start":"起点小区","addr_end":"终点小区","add_time":"1522230957","status":"-3","order_id":"149","order_sn":"20180328193557","driver_pic":"http://www.taxi-sample.example/uploads/images/20180328/e37e259288856e0c437ff9bcc6d77316.png","driver_name":"司机A","order_amount":"0","order_amount_total":"0","grade":"0","car_code":"35644564","mobile":"13000000000","count":"1","did":"20001","distance":"21.49","pay_status":"0","content":"请尽快赶来。"}]
     */

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /**
         * addr_start : 起点小区
         * addr_end : 终点小区
         * add_time : 1522230957
         * status : -3
         * order_id : 149
         * order_sn : 20180328193557
         * driver_pic : http://www.taxi-sample.example/uploads/images/20180328/e37e259288856e0c437ff9bcc6d77316.png
         * driver_name : 司机A
         * order_amount : 0
         * order_amount_total : 0
         * grade : 0
         * car_code : 35644564
         * mobile : 13000000000
         * count : 1
         * did : 20001
         * distance : 21.49
         * pay_status : 0
         * content : 请尽快赶来。
         */

        public String addr_start;
        public String addr_end;
        public String add_time;
        /**
         * Compared as text, not as a number: the sample value "-3" matches only through
         * equals("-3"), and a value with a leading space or "+" would not match.
         */
        public String status;
        public String order_id;
        public String order_sn;
        public String driver_pic;
        public String driver_name;
        public String order_amount;
        public String order_amount_total;
        public String grade;
        public String car_code;
        public String mobile;
        public String count;
        public String did;
        /**
         * The sample "21.49" needs Double.parseDouble before use; parsing null throws
         * NullPointerException and parsing an empty string throws NumberFormatException.
         */
        public String distance;
        public String pay_status;
        public String content;
    }
}
