package app.db2;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A statistics report kept until it is sent (table StatisticsDeliverModel): its content (JSON),
 * its type (what kind of report, which decides how it is resent), how often sending failed, and two
 * numeric arguments.
 */
public class StatisticsDeliverModel extends BaseModel {

    public int rowId;

    public String data;

    public int type;

    public int retry;

    public int arg1;

    public int arg2;

    public int argStr1;

    public int argStr2;

    public int get_id() {
        return rowId;
    }

    public void set_id(int id) {
        this.rowId = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public int getArgStr1() {
        return argStr1;
    }

    public void setArgStr1(int argStr1) {
        this.argStr1 = argStr1;
    }

    public int getArgStr2() {
        return argStr2;
    }

    public void setArgStr2(int argStr2) {
        this.argStr2 = argStr2;
    }

    /** The report's JSON; the same as getData(). */
    public String getContent() {
        return data;
    }

    public void setContent(String content) {
        this.data = content;
    }

    public String getJson() {
        return data;
    }

    public void setJson(String json) {
        this.data = json;
    }

    /** The report's type; the same as getType(). */
    public void setState(int state) {
        this.type = state;
    }

    /** The stored report's extra argument (the index of an ad monitoring URL); kept in argStr1. */
    public int getExtra() {
        return argStr1;
    }

    public int getRetryCount() {
        return retry;
    }

    public void setRetryCount(int retryCount) {
        this.retry = retryCount;
    }
}
