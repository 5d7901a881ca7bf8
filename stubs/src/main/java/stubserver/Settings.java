// Stand-in server's settings (keys, secrets, sync intervals), read from stubserver.properties.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Settings {

    public String key;
    public String secret;
    public int driverSeconds;
    public int passengerSeconds;
    public String traceKey;

    static Settings load() {
        Properties props = new Properties();
        try (InputStream in = Settings.class.getResourceAsStream("/stubserver.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Settings settings = new Settings();
        settings.key = props.getProperty("key");
        settings.secret = props.getProperty("secret");
        settings.driverSeconds = Integer.parseInt(props.getProperty("driverSeconds"));
        settings.passengerSeconds = Integer.parseInt(props.getProperty("passengerSeconds"));
        settings.traceKey = props.getProperty("traceKey");
        return settings;
    }
}
