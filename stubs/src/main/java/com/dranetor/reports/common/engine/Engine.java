// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.reports.common.engine;

/**
 * The engine's settings: Engine.getDefault().getConfigurationManager().getString(key) reads the
 * Java system property of that name, or null when it is not set.
 */
public final class Engine {

    private static final Engine DEFAULT = new Engine();

    private final ConfigurationManager configurationManager = new ConfigurationManager();

    private Engine() {
    }

    public static Engine getDefault() {
        return DEFAULT;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public static final class ConfigurationManager {

        private ConfigurationManager() {
        }

        public String getString(String key) {
            return System.getProperty(key);
        }
    }
}
