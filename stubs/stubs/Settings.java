package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.springframework.util.PropertyPlaceholderHelper;

/**
 * Stand-in support: the settings file eform.properties, each value overridable by a system
 * property of the same name, with ${...} placeholders resolved the same way.
 */
public final class Settings {
    private static final Properties FILE = new Properties();
    private static final PropertyPlaceholderHelper HELPER = new PropertyPlaceholderHelper("${", "}");

    static {
        try (InputStream in = Settings.class.getResourceAsStream("/eform.properties")) {
            FILE.load(new java.io.InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Settings() {
    }

    public static String get(String key) {
        String value = System.getProperty(key, FILE.getProperty(key));
        return value == null ? null : HELPER.replacePlaceholders(value, Settings::get);
    }
}
