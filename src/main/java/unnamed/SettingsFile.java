/*
 * Manages a private copy of setting.properties: the asset version is copied into app-private
 * storage, and single keys are then read or updated in that copy. getUserAgreed copies the
 * defaults again when the flag is 0 or the copy cannot be read or parsed. markAgreed loads the
 * whole file, sets user_is_agreed to 1 and writes it back. The copy and update methods catch every
 * exception and return Chinese status strings instead of throwing.
 */
package unnamed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class SettingsFile {
    public static String copyDefaultSettings(Context context) {
    	Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open("setting.properties")) {
			properties.load(inputStream);
			// MODE_PRIVATE replaces any existing private copy, so earlier changes such as an
			// agreed flag are lost.
			try (FileOutputStream fileOutputStream = context.openFileOutput("setting.properties", Context.MODE_PRIVATE)) {
				properties.store(fileOutputStream, null);
			}
		} catch(Exception exception) {
			exception.printStackTrace();
			return "注册配置文件失败!";
		}
        return "设置成功";
    }

    public static int getUserAgreed(Context context) {
    	Properties properties = new Properties();
    	int user_is_agreed = 0;
        try {
            try (InputStream in = context.openFileInput("setting.properties")) {
                properties.load(in);
            }
            // A missing key makes parseInt receive null, which throws NumberFormatException and
            // falls into the catch below.
            user_is_agreed = Integer.parseInt(properties.getProperty("user_is_agreed"));
            if (user_is_agreed == 0) copyDefaultSettings(context);
        } catch(Exception exception) {
        	exception.printStackTrace();
            // copyDefaultSettings catches its own exceptions, so this catch is reached only when
            // loading or parsing fails, and 0 is returned.
            copyDefaultSettings(context);
        }
        return user_is_agreed;
    }

    public static String markAgreed(Context context) {
    	Properties properties = new Properties();
    	try {
            // If no private copy exists yet, opening fails and nothing is written, so the defaults
            // must have been copied first.
            try (InputStream in = context.openFileInput("setting.properties")) {
                properties.load(in);
            }
            properties.setProperty("user_is_agreed", "1");
            try (FileOutputStream out = context.openFileOutput("setting.properties", Context.MODE_PRIVATE)) {
                properties.store(out, null);
            }
        } catch(Exception exception) {
        	exception.printStackTrace();
        	return "修改配置文件失败!";
        }
        return "设置成功";
    }

    /**
     * Returns the int "environment" of the private copy, or 0 when the file or key is missing or
     * unparsable. 1 asks for the stored preferences to be reset.
     */
    public static int getEnvironment(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.openFileInput("setting.properties")) {
            properties.load(in);
            // Example: environment=2 returns 2, while environment=abc throws and the catch returns
            // 0.
            return Integer.parseInt(properties.getProperty("environment", "0"));
        } catch (Exception exception) {
            return 0;
        }
    }

    public static int getMode(Context context) {
        return getEnvironment(context);
    }

    /**
     * Returns server_override: a base address (e.g. http://127.0.0.1:8080) that every request is
     * sent to, or "" when the file or key is missing.
     */
    public static String getServerOverride(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.openFileInput("setting.properties")) {
            properties.load(in);
        } catch (Exception exception) {
            return "";
        }
        // Trimming makes a value made only of spaces return "", the same result as a missing key.
        return properties.getProperty("server_override", "").trim();
    }
}
