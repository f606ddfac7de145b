package plugin;

public class PluginLoader {
}
