/*
 * Holds a parsed driver-list response; it extends HttpResult yet declares its own code, message
 * and data. Each driver entry carries name, car code, grade, phone, picture, and lon, lat and
 * distance, all as Strings. The sample repeats identical entries, and nothing here keeps the list
 * free of duplicates.
 */
package com.velmelio.WQTaxi.bean;

import com.velmelio.WQTaxi.tools.HttpResult;

import java.util.List;

public class DriverinformationBean extends HttpResult {

    /**
     * code : 0
     * message : message
     * data : [{"count":"0","driver_name":"司机1","car_code":"35644564","grade":"2","mobile":"13000000001","driver_pic":"car.png","lon":"106.554305","lat":"29.576854","distance":"101.49"},{"count":"0","driver_name":"司机1","car_code":"35644564","grade":"2","mobile":"13000000001","driver_pic":"car.png","lon":"106.564205","lat":"29.586754","distance":"101.49"},{"count":"0","driver_name":"司机2","car_code":"35644565","grade":"2","mobile":"13000000001","driver_pic":"car.png","lon":"106.544305","lat":"29.574854","distance":"101.49"},{"count":"0","driver_name":"司机2","car_code":"00000000","grade":"2","mobile":"13000000002","driver_pic":"car.png","lon":"106.536305","lat":"29.584827","distance":"0.00"},{"count":"0","driver_name":"司机2","car_code":"00000000","grade":"2","mobile":"13000000002","driver_pic":"car.png","lon":"106.536305","lat":"29.584827","distance":"0.00"}]
     */

    public String code;
    public String message;
    public List<Data> data;
    /**
     * Named Data rather than DataBean as in the sibling beans; a non-static inner class, so each
     * instance is tied to an enclosing DriverinformationBean.
     */
    public class Data {
        /**
         * count : 0
         * driver_name : 司机1
         * car_code : 35644564
         * grade : 2
         * mobile : 13000000001
         * driver_pic : car.png
         * lon : 106.554305
         * lat : 29.576854
         * distance : 101.49
         */

        public String count;
        public String driver_name;
        public String car_code;
        public String grade;
        public String mobile;
        public String driver_pic;
        /**
         * Longitude and latitude arrive as text, for example "106.554305" and "29.576854", so
         * Double.parseDouble is needed before they can be used as numbers.
         */
        public String lon;
        public String lat;
        public String distance;
    }
}
