/*
 * Holds a parsed pushed-order response. Each entry carries the customer nickname, both addresses,
 * driver details, amounts, status, pay status and tip as Strings. Distance alone is held as a
 * double.
 */
package com.velmelio.WQTaxi.bean;

import java.io.Serializable;
import java.util.List;

public class GetPushMsgBean implements Serializable{

    /**
     * code : 0
     * message :
     * data : [{"nickname":"客户1","addr_start":"起点小区","addr_end":"终点小区","add_time":"1524669468","status":"0","order_id":"41","order_sn":"20180425012428","driver_pic":"car.png","driver_name":"司机1","order_amount":"0","order_amount_total":"0","grade":"2","car_code":"35644564","mobile":"13000000001","distance":2.65,"content":"请尽快赶来。","pay_status":0,"tip":"0"}]
     */

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /**
         * nickname : 客户1
         * addr_start : 起点小区
         * addr_end : 终点小区
         * add_time : 1524669468
         * status : 0
         * order_id : 41
         * order_sn : 20180425012428
         * driver_pic : car.png
         * driver_name : 司机1
         * order_amount : 0
         * order_amount_total : 0
         * grade : 2
         * car_code : 35644564
         * mobile : 13000000001
         * distance : 2.65
         * content : 请尽快赶来。
         * pay_status : 0
         * tip : 0
         */

        public String nickname;
        public String addr_start;
        public String addr_end;
        public String add_time;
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
        /**
         * A JSON number such as 2.65 is stored here as a double; if nothing sets the field it
         * stays at Java's default of 0.0, which cannot be told apart from a real zero distance.
         */
        public double distance;
        public String content;
        public String pay_status;
        public String tip;

        /**
         * Builds a one-line text dump of the entry; nickname and mobile are left out, and the
         * double distance uses Java's number formatting, so 2.65 prints as distance=2.65 and an
         * unset value prints as distance=0.0.
         */
        @Override
        public String toString() {
            return "DataBean [add_time=" + add_time + ", addr_end=" + addr_end
                    + ", addr_start=" + addr_start + ", car_code=" + car_code
                    + ", content=" + content + ", distance=" + distance
                    + ", driver_name=" + driver_name + ", driver_pic="
                    + driver_pic + ", grade=" + grade + ", order_amount="
                    + order_amount + ", order_amount_total="
                    + order_amount_total + ", order_id=" + order_id
                    + ", order_sn=" + order_sn + ", pay_status=" + pay_status
                    + ", status=" + status + ", tip=" + tip + "]";
        }

    }

}
