/*
 * Maps a push notification payload: message id, display mode, device alias, display delay, and a
 * nested Body with the notification texts and what to open on tap. Gson fills it, and every value
 * is a string, so display_type and random_min must be parsed before any comparison or arithmetic.
 */
package com.evnovik.bestwealth.model;

import com.google.gson.annotations.Expose;

public class PushMessageModel {

    @Expose
    /** 消息id */
    private String msg_id;


    @Expose
    /** 处理方式 , 值为1时，点击后显示通知。值为2时，点击不显示通知，只显示自定义内容*/
    private String display_type;

    @Expose
    /** 设备标记，一般为手机号码 */
    private String alias;


    @Expose
    /** 延迟显示的时间（秒）*/
    private String random_min;


    @Expose
    /** 其他信息*/
    private Body body;


    public Body getBody() {
        return body;
    }



    public String getMsg_id() {
        return msg_id;
    }



    public String getDisplay_type() {
        return display_type;
    }



    public String getAlias() {
        return alias;
    }


    public String getRandom_min() {
        return random_min;
    }



    @Override
    public String toString() {
        return "PushMessageModel{" +
                "msg_id='" + msg_id + '\'' +
                ", display_type='" + display_type + '\'' +
                ", alias='" + alias + '\'' +
                ", random_min='" + random_min + '\'' +
                ", body=" + body +
                '}';
    }


    /**
     * after_open tells which of activity or url applies. The other one stays null when the sender
     * leaves it out.
     */
    public static class Body{

        @Expose
        /** 通知栏 显示的标题 ,通知栏标题*/
        private String title;

        @Expose
        /** 通知栏显示的提示文本，为空时和title使用默认值 */
        private String ticker;

        @Expose
        /** 通知栏显示的内容1 */
        private String text;

        @Expose
        /** 自定义内容 ， 自定义内容  */
        private String  custom;

        @Expose
        /**
         * 点击后的事件 GO_APP 打开应用 ,GO_URL打开一个url ,GO_CUSTOM 打开自定义页面 , GO_ACTIVITY
         * 打开一个activity
         */
        private String after_open;

        @Expose
        /**如果after_open 是GO_ACTIVITY, 则填入该字段*/
        private String activity;


        @Expose
        /** 如果after_open 是GO_URL, 则填入该字段*/
        private String url;




        public String getCustom() {
            return custom;
        }



        public String getText() {
            return text;
        }



        public String getUrl() {
            return url;
        }



        public String getTitle() {
            return title;
        }



        public String getTicker() {
            return ticker;
        }



        public String getAfter_open() {
            return after_open;
        }

        public String getActivity() {
            return activity;
        }



    }



}
