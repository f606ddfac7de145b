/*
 * Plain holder for a resource's path, name, version and checksum, plus several related text
 * fields.
 */
package app.task;

public class ResourceInfo {

    public String path;
    public String name;
    public String version;
    public String checksum;
    /** 下载缓存表（download_cache）里一个视频的详情、推荐、评论文本 */
    public String videoInfo;
    public String recommendInfo;
    public String commentInfo;
}
