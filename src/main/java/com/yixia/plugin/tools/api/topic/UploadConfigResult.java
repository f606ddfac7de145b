/*
 * Holds the reply that prepares a topic cover upload. The reply nests the new topic's id, the
 * upload endpoint and a list of per-channel credentials under result. Callers check code first,
 * then read ResultBean for where and how to upload. After that, they pass the id to
 * TopicService.saveUploadResult as the topic id.
 */
package com.yixia.plugin.tools.api.topic;

import java.util.List;

/**
 * 话题封面上传配置的回复: code (200 为成功), msg, result 里的话题 id, 上传节点 endpoint 和各上传通道的凭证 data
 */
public class UploadConfigResult {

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

        /**
         * The id is a number here but a String field in saveUploadResult, so callers convert it
         * there: an id of 12345 is sent as "12345".
         */
        private long id;
        /**
         * All entries of data go to this single endpoint, since the endpoint sits beside the list
         * rather than inside each entry.
         */
        private String endpoint;
        /**
         * There is one DataBean per upload channel, and each carries its own set of credentials
         * and callback settings.
         */
        private List<DataBean> data;

        public long getId() {
            return id;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            /**
             * file_key and fileKey are separate fields with separate getters, so a reply that
             * fills one spelling leaves the other unset.
             */
            private String file_key;
            private String token;
            private String fileKey;
            private String securityToken;
            private String accessKeyId;
            private String accessKeySecret;
            /**
             * callback_var and callback are kept as raw strings, and this class does not parse
             * them.
             */
            private String callback_var;
            private String callback;
            private String expiration;

            public String getFile_key() {
                return file_key;
            }

            public String getToken() {
                return token;
            }

            public String getFileKey() {
                return fileKey;
            }

            public String getSecurityToken() {
                return securityToken;
            }

            public String getAccessKeyId() {
                return accessKeyId;
            }

            public String getAccessKeySecret() {
                return accessKeySecret;
            }

            public String getCallback_var() {
                return callback_var;
            }

            public String getCallback() {
                return callback;
            }

            public String getExpiration() {
                return expiration;
            }
        }
    }
}
