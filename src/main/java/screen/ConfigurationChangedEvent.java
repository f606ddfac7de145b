package screen;

/**
 * The play page's configuration (orientation, screen size) changed: views laid out for the old
 * one (popups, floating tips) close or lay themselves out again.
 */
public class ConfigurationChangedEvent {
}
