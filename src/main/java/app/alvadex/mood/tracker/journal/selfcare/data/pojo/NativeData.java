/*
 * Holds the snapshot that WidgetPreferences saves and loads as JSON with Gson. It carries a
 * timestamp, a has_prime flag, optional dark-mode and first-weekday settings, and habit lists
 * grouped under string keys. Gson maps each field by its SerializedName, so the snake_case names,
 * not the Java field names or getters, set the stored format.
 */
package app.alvadex.mood.tracker.journal.selfcare.data.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class NativeData {

    @SerializedName("timestamp")
    private double timestamp;

    @SerializedName("has_prime")
    private boolean hasPrime;

    /**
     * Boxed so that JSON without is_dark_mode reads back as null instead of false; first_weekday
     * below works the same way.
     */
    @SerializedName("is_dark_mode")
    private Boolean isDarkMode;

    @SerializedName("first_weekday")
    private Integer firstWeekday;

    @SerializedName("habits")
    private Map<String, List<NativeHabit>> habits;

    /**
     * The class has no no-arg constructor, so Gson builds instances without running this one. JSON
     * fields that are absent keep Java defaults: 0.0 for timestamp, false for has_prime and null
     * for the rest.
     */
    public NativeData(double timestamp, boolean hasPrime, Boolean isDarkMode, Integer firstWeekday, Map<String, List<NativeHabit>> habits) {
        this.timestamp = timestamp;
        this.hasPrime = hasPrime;
        this.isDarkMode = isDarkMode;
        this.firstWeekday = firstWeekday;
        this.habits = habits;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHasPrime() {
        return hasPrime;
    }

    public void setHasPrime(boolean hasPrime) {
        this.hasPrime = hasPrime;
    }

    public Boolean getDarkMode() {
        return isDarkMode;
    }

    public void setDarkMode(Boolean darkMode) {
        isDarkMode = darkMode;
    }

    public Integer getFirstWeekday() {
        return firstWeekday;
    }

    public void setFirstWeekday(Integer firstWeekday) {
        this.firstWeekday = firstWeekday;
    }

    public Map<String, List<NativeHabit>> getHabits() {
        return habits;
    }

    public void setHabits(Map<String, List<NativeHabit>> habits) {
        this.habits = habits;
    }
}
