/*
 * Holds a parsed screen-ad response: an int code, a message and a list of entries with type and
 * path. The sample mixes a full http URL with bare relative paths, so any handling of path must
 * accept both forms.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class ScreenAdsData {

    /**
     * code : 0
     * message :
     * data : [{"type":"images","path":"http://www.taxi-sample.example/uploads/images/20180418/28825c4042e7e8a3865e205a32014f4d.jpg"},{"type":"images","path":"images/202412647232904e17b30.jpg"},{"type":"images","path":"images/20232991583033b2274f6.png"}]
     */

    public int code;
    public String message;
    public List<DataBean> data;

    public class DataBean {
        /**
         * type : images
         * path : http://www.taxi-sample.example/uploads/images/20180418/28825c4042e7e8a3865e205a32014f4d.jpg
         */

        public String type;
        public String path;
    }
}
