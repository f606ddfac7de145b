// Stand-in for RePlugin's com.qihoo360.replugin.packages.PluginRunningList (not served): the names
// of the plugins running in this process.
package com.qihoo360.replugin.packages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginRunningList implements Iterable<String> {

    private final List<String> names = new ArrayList<>();

    public PluginRunningList(Iterable<String> running) {
        for (String name : running) {
            names.add(name);
        }
    }

    public boolean isRunning(String name) {
        return names.contains(name);
    }

    @Override
    public Iterator<String> iterator() {
        return names.iterator();
    }
}
