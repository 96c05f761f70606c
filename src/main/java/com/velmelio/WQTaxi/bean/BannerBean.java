/*
 * Holds a parsed banner response: code, message and a list of entries with title, description and
 * path, where the sample path is relative, such as images/ad1.png, rather than a full URL.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class BannerBean {

    /**
     * code : 0
     * message :
     * data : [{"title":"","description":"","path":"images/ad1.png"},{"title":"","description":"","path":"images/ad2.png"}]
     */

    public String code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /**
         * title :
         * description :
         * path : images/ad1.png
         */

        public String title;
        public String description;
        public String path;
    }
}
