/*
 * Record for one queued log entry: id, text payload, retry count, type, and two int and two string
 * extra arguments, mapped to table columns by LoggerModelAdapter. Extending BaseModel gives it the
 * save, update and delete calls that DbFlowLogStore uses. MemoryLogStore keeps the same objects in
 * a list and assigns their ids itself.
 */
package logstore;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LoggerModel extends BaseModel {
    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public int get_id() {
        return id;
    }

    public String getArg4() {
        return arg4;
    }

    public String getData() {
        return data;
    }

    public int getRetry() {
        return retry;
    }

    public int getType() {
        return type;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public void setArg4(String arg4) {
        this.arg4 = arg4;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int  arg1;
    public int  arg2;
    /**
     * Stays 0 until assigned; the adapter's existence check treats any id of 0 or less as not yet
     * stored.
     */
    public int id;
    public String  data;
    /**
     * Number of delivery attempts so far; both stores compare it with maxRetryCnt in trimItems.
     */
    public int retry;
    public int  type;
    public String  arg3;
    public String arg4;
}
