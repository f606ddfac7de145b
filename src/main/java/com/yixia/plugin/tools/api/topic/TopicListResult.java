package com.yixia.plugin.tools.api.topic;

import java.util.List;

/**
 * 我的话题列表 (topic/getListByUser) 的回复: code (200 为成功), msg, result.list
 */
public class TopicListResult {

    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /** the topic card's title (TopicItemViewImpl) */
            private String title;
            /** how many videos joined the topic, shown formatted on the topic card */
            private int number;
            /** the topic's pictures; the card shows the small cover */
            private PictureList pictureList;

            public String getTitle() {
                return title;
            }

            public int getNumber() {
                return number;
            }

            public PictureList getPictureList() {
                return pictureList;
            }

            public static class PictureList {

                private String smallCover;

                public String getSmallCover() {
                    return smallCover;
                }
            }
        }
    }
}
