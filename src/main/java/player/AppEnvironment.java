package player;

public class AppEnvironment {
    public static AppEnvironment getInstance() { return null; }
}
