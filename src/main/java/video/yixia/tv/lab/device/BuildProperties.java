/*
 * Loads the system partition's build.prop into a Properties table and offers lookups over it.
 * getInstance creates one shared instance on its first call and returns that same instance
 * afterwards. If an earlier construction threw, the instance stays null and the next call tries
 * again. Any failure while opening or parsing the file is printed, leaving an empty or partly
 * filled table instead of throwing.
 */
package video.yixia.tv.lab.device;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

    public static BuildProperties ourInstance;
    public Properties properties;

    public BuildProperties() throws IOException {

        FileInputStream fis = null;
        try {
            // The table is assigned before the file is opened, so when loading fails the lookups
            // below see an empty table rather than null.
            properties = new Properties();
            File file = new File(Environment.getRootDirectory(), "build.prop");
            fis = new FileInputStream(file);
            properties.load(fis);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                // This close() runs outside the catch, which is why the constructor still declares
                // IOException.
                fis.close();
            }
        }

    }

    /**
     * 获取系统配置信息类
     *
     * @throws IOException
     */
    public static BuildProperties getInstance() throws IOException {

        if (ourInstance == null) {
            ourInstance = new BuildProperties();
        }
        return ourInstance;
    }

    public boolean containsKey(Object key) {
        return properties == null ? false : properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return properties == null ? false : properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    public String getProperty(String name) {
        // When the table exists but has no such key, this returns null, not the empty string.
        return properties == null ? "" : properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {

        return properties == null ? "" : properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return properties == null ? true : properties.isEmpty();
    }

    public Set keySet() {
        return properties == null ? null : properties.keySet();
    }

    public Enumeration keys() {
        return properties == null ? null : properties.keys();
    }

    public int size() {
        return properties == null ? 0 : properties.size();
    }

    public Collection values() {
        return properties == null ? null : properties.values();
    }
}
