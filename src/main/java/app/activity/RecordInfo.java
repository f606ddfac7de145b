/*
 * Plain holder for a name, start and end times, a path and some extra text.
 */
package app.activity;

public class RecordInfo {

    public String name;

    public long startTime;

    public long endTime;

    public String path;

    public String extra;

}
