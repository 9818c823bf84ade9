// Stand-in for a push SDK's internal command bundle (not served): a Bundle wrapper with the members the push commands use.
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/** The values of one command, as it travels to the push service. */
public class CommandBundle {
    public final Bundle bundle = new Bundle();

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }
}
