/*
 * Holds a parsed message-list response, with an int code unlike several sibling beans; each
 * message keeps id, type, title, url, content, add_time and read as Strings.
 */
package com.velmelio.WQTaxi.bean;

import java.util.List;

public class GetMsgBean {

    /**
     * code : 0
     * message :
     * data : [{"id":"1","uid":"10001","type":"1","title":"消息标题","url":"http://www.msg-sample.example","content":"消息内容1","add_time":"1523097364","read":"0"}]
     */

    public int code;
    public String message;
    public List<MsgBean> data;

    public class MsgBean {
        /**
         * id : 1
         * type : 1
         * title : 消息标题
         * url : http://www.msg-sample.example
         * content : 消息内容1
         * add_time : 1523097364
         * read : 0
         */

        public String id;
        public String type;
        public String title;
        public String url;
        public String content;
        public String add_time;
        /**
         * Kept as text; the sample value is "0", so a check must compare Strings rather than ints.
         */
        public String read;
    }
}
