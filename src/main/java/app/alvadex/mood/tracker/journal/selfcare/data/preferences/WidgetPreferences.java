/*
 * Saves and loads NativeData as one Gson JSON string. It uses the preferences file and the
 * flutter.-prefixed key that Flutter's shared_preferences plugin uses, so native code and Dart
 * share the same _KEY_HABITS entry.
 */
package app.alvadex.mood.tracker.journal.selfcare.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeData;

import com.google.gson.Gson;

public class WidgetPreferences {
    private final SharedPreferences prefs;
    private final Gson gson;

    public WidgetPreferences(Context context,Gson gson) {
        this.prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        this.gson = gson;
    }



    public void setNativeData(NativeData data) {
        String json = gson.toJson(data);
        prefs.edit().putString("flutter._KEY_HABITS",json).apply();
    }

    public NativeData getNativeData() {
        // When nothing is stored, the string is null and Gson returns null, so callers get a null
        // NativeData, not an empty one.
        String json = prefs.getString("flutter._KEY_HABITS",null);
      return  gson.fromJson(json,NativeData.class);
    }

}
