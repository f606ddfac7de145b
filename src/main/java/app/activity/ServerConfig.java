/*
 * Groups one named set of endpoint strings bound from JSON keys such as "bobo_api" and "cfg_api",
 * plus an enabled flag with no JSON key annotation. toString renders the whole set as a multi-line
 * labelled list.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerConfig {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("bobo_api")
    @Expose
    public String boboApi;
    @SerializedName("cfg_api")
    @Expose
    public String cfgApi;
    @SerializedName("redpack_api")
    @Expose
    public String redpackApi;
    @SerializedName("log_api")
    @Expose
    public String logApi;
    @SerializedName("kandian_api")
    @Expose
    public String kandianApi;
    @SerializedName("game_api")
    @Expose
    public String gameApi;

    public boolean enabled;


    public void setBoboApi(String boboApi) {
        this.boboApi = boboApi;
    }

    public void setCfgApi(String cfgApi) {
        this.cfgApi = cfgApi;
    }

    public void setGameApi(String gameApi) {
        this.gameApi = gameApi;
    }

    public void setKandianApi(String kandianApi) {
        this.kandianApi = kandianApi;
    }

    public void setLogApi(String logApi) {
        this.logApi = logApi;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setRedpackApi(String redpackApi) {
        this.redpackApi = redpackApi;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Writes the name followed by a full-width colon and a newline, then six labelled lines,
        // one per endpoint, in the order appended below. A null field prints as the text "null",
        // since StringBuilder.append writes that for a null String.
        StringBuilder builder = new StringBuilder();

        builder.append(name).append("：\n")
                .append("波波API：").append(boboApi).append("\n")
                .append("波波全局配置：").append(cfgApi).append("\n")
                .append("波波红包：").append(redpackApi).append("\n")
                .append("波波日志：").append(logApi).append("\n")
                .append("看点API：").append(kandianApi).append("\n")
                .append("游戏API：").append(gameApi).append("\n");

        return builder.toString();
    }

    public String getBoboApi() {

        return boboApi;
    }

    public String getCfgApi() {
        return cfgApi;
    }

    public String getGameApi() {
        return gameApi;
    }

    public String getKandianApi() {
        return kandianApi;
    }

    public String getLogApi() {
        return logApi;
    }

    public String getName() {
        return name;
    }

    public String getRedpackApi() {
        return redpackApi;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
