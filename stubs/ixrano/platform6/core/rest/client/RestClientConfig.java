package ixrano.platform6.core.rest.client;

import stubs.Settings;

/**
 * Stand-in for the platform's REST client settings: the base URL of each REST host key and the
 * system id, read from the settings file (each overridable by a system property).
 */
public class RestClientConfig {
    public static String systemid = Settings.get("restclient.systemid");

    public static String getRestHost(String key) {
        return Settings.get("rest.host." + key);
    }
}
