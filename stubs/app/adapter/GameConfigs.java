// Stands in for the ad service's remote configuration: every value is 0.
package app.adapter;

public class GameConfigs {

    public final PageConfig pageConfig = new PageConfig();
    public final Splash splash = new Splash();
    public final OpenAdSettings openAdSettings = new OpenAdSettings();

    public static class PageConfig {
        public long delayMillis;
    }

    public static class Splash {
        public long timeout;
    }

    public static class OpenAdSettings {
        public int showCount;
    }
}
