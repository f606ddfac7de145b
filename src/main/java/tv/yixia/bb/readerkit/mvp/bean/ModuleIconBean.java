package tv.yixia.bb.readerkit.mvp.bean;

/**
 * An entry icon of a store module: its name, picture and what a click opens (action and target,
 * as for ModuleBannerBean).
 */
public class ModuleIconBean {

    public String name;
    public String icon;
    public int action;
    public String target;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public int getAction() {
        return action;
    }

    public String getTarget() {
        return target == null ? "" : target;
    }
}
