package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The game centre's index page: its modules in page order and the online config.
 */
public class IndexModel {

    public List<ModuleData> modules;
    public ConfigData config;

    public List<ModuleData> getModules() {
        return modules;
    }

    public ConfigData getConfig() {
        return config;
    }
}
