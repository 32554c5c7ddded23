/*
 * Resolves connection settings from the default SharedPreferences. The stored "regkey" value is
 * searched for in AregKey, and its index picks the server name and database name from the two
 * parallel arrays. A key that is absent or unknown makes both getters return "xxxxxx". The class
 * also writes a "serverName" entry and reads the "felhasznalo" user name, defaulting to
 * "raktaros".
 */
package hu.alnovio.postgreslock.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

public class AppSettings {

    Context ctx;

    /**
     * The three arrays are parallel, so entry i of each belongs together and they must keep the
     * same length and order. For example, "demo" is at index 2, which gives AdatabaseName[2],
     * "demo_data".
     */
    static String[] AregKey = {"REGKEY_PLACEHOLDER_1", "REGKEY_PLACEHOLDER_2", "demo", "REGKEY_PLACEHOLDER_4", "REGKEY_PLACEHOLDER_5","REGKEY_PLACEHOLDER_6", "REGKEY_PLACEHOLDER_7", "REGKEY_PLACEHOLDER_8", "REGKEY_PLACEHOLDER_9"};
    static String[] AszerverName = {"www.lockserver.example", "www.lockserver.example", "www.lockserver.example", "www.lockserver.example", "www.lockserver.example", "192.168.1.219", "10.0.0.42", "www.lockserver.example", "www.lockserver.example"};
    static String[] AdatabaseName = {"", "Client2_Data", "demo_data", "Client4_Data", "Client5_Data", "", "", "Client8_Data", "Client9_Data"};

    public static String getServerName(AppCompatActivity activity) {
        String value = "xxxxxx";

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        String regKey = sharedPref.getString("regkey", "xxxxx");

        // indexOf returns the first match or minus one, so a duplicated key always resolves to its
        // first position.
        Integer index = Arrays.asList(AregKey).indexOf(regKey);
        if (index >= 0)
            value = Arrays.asList(AszerverName).get(index);

        return value;
    }

    public static String getDatabaseName(AppCompatActivity activity) {
        String value = "xxxxxx";

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        String regKey = sharedPref.getString("regkey", "xxxxxx");

        Integer index = Arrays.asList(AregKey).indexOf(regKey);
        if (index >= 0)
            value = Arrays.asList(AdatabaseName).get(index);

        return value;
    }

    public static Boolean setServerName(AppCompatActivity activity, String newServerName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("serverName", newServerName);
        // commit writes synchronously and returns whether it succeeded, but this method returns
        // true whatever that result is.
        editor.commit();

        return true;
    }

    public static String getFelhasznalo (AppCompatActivity activity) {
        String value = "raktaros";
        //alapértelmezett felhasználó, ha nincs megadva

        //beolvassuk a kiválasztott felhasználónevet
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

        // Returns the stored "felhasznalo" value, or "raktaros" when the preferences hold none.
        value = sharedPref.getString("felhasznalo", value);

        return value;

    }

}
