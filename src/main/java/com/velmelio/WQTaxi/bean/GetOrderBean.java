/*
 * Holds a parsed order-progress response: a list of steps, each a content text with an add_time
 * String. In the sample the steps appear in rising add_time order, running from acceptance to
 * rating.
 */
package com.velmelio.WQTaxi.bean;

import java.io.Serializable;
import java.util.List;

public class GetOrderBean implements Serializable{

    /**
     * code : 0
     * message :
     * data : [{"content":"已接受订单","add_time":"1522235803"},{"content":"前来途中","add_time":"1522235903"},{"content":"等待您上车......","add_time":"1522236903"},{"content":"您的订单完成。","add_time":"1522237903"},{"content":"您已评价。","add_time":"1522238903"}]
     */

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /**
         * content : 已接受订单
         * add_time : 1522235803
         */

        public String content;
        public String add_time;
    }
}
