/*
 * Parses the JSON text from message.getMsgBody() and copies its fields onto the message; the
 * top-level "type" chooses which keys under "extras" fill the video id, inform type and comment
 * id. It returns true only when "extras" is present and the type-specific step finishes without
 * exiting early. Any failure returns false, but the message keeps the fields already written, so a
 * caller must treat it as only partly filled.
 */
package com.lanveto.push;

import android.text.TextUtils;

import annotation.NonNull;

import org.json.JSONObject;

/**
 * <p>Description:  基础解析拉取消息</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:BasePushMsgParse.java</p>
 */

public class BasePushMsgParse {
    /**
     * A null message makes getMsgBody throw, and the catch below turns that into false.
     */
    public static boolean parse(@NonNull BaseMessage<?> message) {

        try {
            String content = message.getMsgBody();
            if(content==null)return false;
            if (PushLog.isDebug()) {
                PushLog.d("Push", "content>>" + content);
            }
            // Malformed JSON throws a JSONException here, which makes the method return false.
            JSONObject jsonObject = new JSONObject(content);
            String msgId = jsonObject.optString("msgId", "");
            message.setTaskId(jsonObject.optString("taskId"));
            // The key "type" sets the show type and selects the branch, while "contentType" sets
            // the content type on its own; for example, {"type":1,"contentType":2} gives show type
            // 1, content type 2 and no type-specific branch.
            int contentType = jsonObject.optInt("type");
            message.setContentType(jsonObject.optInt("contentType", 0));
            String title = jsonObject.optString("title", "");
            String info = jsonObject.optString("content", "");
            // A missing "time" key gives 0.
            long time = jsonObject.optLong("time");
            message.setId(msgId);
            message.setTitle(title);
            message.setContent(info);
            message.setShowType(contentType);
            message.setTime(time);
            message.setABId(jsonObject.optString("abId"));
            message.setImage(jsonObject.optString("img"));
            message.setSoundType(jsonObject.optInt("soundType", 0));
            message.setGoldNum(jsonObject.optInt("multiNum",0));

            JSONObject content1 = jsonObject.optJSONObject("extras");
            if (content1 != null) {
                // The videoId stored here is the default, and the branches below for types 2, 3,
                // 4, 5, 6, 7 and 8 may overwrite it.
                message.setVId(content1.optString("videoId", ""));
                if (contentType == 2) {
                    message.setVId(content1.optString("userId", ""));
                }
                if (contentType == 3) {
                    message.setVId(content1.optString("url", ""));
                    message.setInformType(content1.optString("informType", ""));
                }
                // With informType "2060", the first block sets the video and comment ids and the
                // second is skipped. With "3010", only the second block runs and sets the video
                // id. With "4010", all three blocks run, and the last one replaces the video id
                // with jumpUrl and the comment id with userId.
                if (contentType == 4) {
                   String informType=content1.optString("informType", "");
                   if(TextUtils.isEmpty(informType))return false;
                    message.setInformType(informType);
                   if (!TextUtils.equals(informType,"3010")){
                       JSONObject informDetail = content1.optJSONObject("informDetail");
                       if (informDetail != null) {
                           message.setVId(informDetail.optString("videoId", ""));
                           message.setCMId(informDetail.optString("cmtId", ""));
                       }
                   }
                   if(!TextUtils.equals(informType,"2060")){
                       JSONObject informDetail = content1.optJSONObject("informDetail");
                       if (informDetail != null) {
                           message.setVId(informDetail.optString("videoId", ""));
                       }
                   }
                   if (TextUtils.equals(informType,"4010")){
                       JSONObject informDetail = content1.optJSONObject("informDetail");
                       if (informDetail!=null){
                       message.setVId(informDetail.optString("jumpUrl", ""));
                       message.setCMId(informDetail.optString("userId",""));
                       }
                   }
                }
                if (contentType == 5) {
                    String informType=content1.optString("informType", "");
                    if(TextUtils.isEmpty(informType))return false;
                    message.setInformType(informType);
                    JSONObject informDetail = content1.optJSONObject("informDetail");
                    // This branch calls toString on informDetail without a null check, so a
                    // missing "informDetail" throws and the catch returns false. The "4" branch
                    // that follows sets nothing more.
                    if (TextUtils.equals(informType,"3")){
                        message.setContent(informDetail.toString());
                    }else if (TextUtils.equals(informType,"4")){
                    }else {
                        if (informDetail!=null){
                            message.setVId(informDetail.optString("userId", ""));
                            message.setCMId(informDetail.optString("jumpUrl", ""));
                        }
                    }
                }
                if (contentType == 6) {
                    message.setVId(content1.optString("scheme", ""));
                }
                if (contentType == 7) {
                    message.setVId(content1.optString("scheme", ""));
                }
                if (contentType == 8) {
                    message.setInformType(content1.optString("mediaType", ""));
                    message.setVId(content1.optString("mediaId", ""));
                }
                // Every message that reaches this point gets contentId, whatever its type, before
                // parsing succeeds.
                message.setContentId(content1.optString("contentId", ""));
                return true;
            }
        } catch (Exception e) {
            // Errors are logged only in debug mode, and the method then falls through to return
            // false.
            if (PushLog.isDebug()) {
                PushLog.e("PushClient", "parse msg err:" + e.toString());
            }
        }
        return false;
    }
}
