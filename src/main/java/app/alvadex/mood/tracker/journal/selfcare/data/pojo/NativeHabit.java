/*
 * Describes one habit inside NativeData's habit lists, as Gson reads and writes it under each
 * SerializedName. The type and tracking fields hold small integer codes, and the static constants
 * at the end give those codes names. Every field is a boxed or reference type, so any key missing
 * from the JSON leaves its field null. Readers must check for null before unboxing: a null type
 * compared with TYPE_BUILD using == throws NullPointerException.
 */
package app.alvadex.mood.tracker.journal.selfcare.data.pojo;

import com.google.gson.annotations.SerializedName;

public class NativeHabit {
    /**
     * A string id. AppPlugin.openHabitId takes this string form, while AppPlugin.openHabit takes
     * an int.
     */
    @SerializedName("habit_id")
    private String habitId;
    @SerializedName("title")
    private String title;
    // 1 -> TYPE_BUILD, 2 -> TYPE_QUIT
    @SerializedName("type")
    private Integer type;

    // 1 -> TRACK_TIMER, 2 -> TRACK_TASK, 3 -> TRACK_AMOUNT
    @SerializedName("tracking")
    private Integer tracking;

    @SerializedName("measurement")
    private String measurement;

    @SerializedName("color")
    private String color;
    @SerializedName("emoji")
    private String emoji;
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("amount")
    private Integer amount;

    /**
     * Stored as Integer like the other numeric fields, so a JSON number outside the int range, or
     * one with a fraction, fails to parse instead of being cut down.
     */
    @SerializedName("timer_started_at")
    private Integer timerStartedAt;

    @SerializedName("tracked_value")
    private Integer trackedValue;

    @SerializedName("timezone")
    private String timezone;
    /**
     * Boxed, so completion can stay unknown as null, which is different from an explicit false.
     */
    @SerializedName("is_completed")
    private Boolean isCompleted;

    /**
     * Takes all thirteen fields by position. Several of them share the type Integer or String, so
     * swapping two of the same type still compiles without warning.
     */
    public NativeHabit(String habitId, String title, Integer type, Integer tracking, String measurement, String color, String emoji, Integer duration, Integer amount, Integer timerStartedAt, Integer trackedValue, String timezone, Boolean isCompleted) {
        this.habitId = habitId;
        this.title = title;
        this.type = type;
        this.tracking = tracking;
        this.measurement = measurement;
        this.color = color;
        this.emoji = emoji;
        this.duration = duration;
        this.amount = amount;
        this.timerStartedAt = timerStartedAt;
        this.trackedValue = trackedValue;
        this.timezone = timezone;
        this.isCompleted = isCompleted;
    }

    public String getHabitId() {
        return habitId;
    }

    public void setHabitId(String habitId) {
        this.habitId = habitId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getCompleted() {
        return isCompleted;
    }

    public void setCompleted(Boolean completed) {
        isCompleted = completed;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTracking() {
        return tracking;
    }

    public void setTracking(Integer tracking) {
        this.tracking = tracking;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getTimerStartedAt() {
        return timerStartedAt;
    }

    public void setTimerStartedAt(Integer timerStartedAt) {
        this.timerStartedAt = timerStartedAt;
    }

    public Integer getTrackedValue() {
        return trackedValue;
    }

    public void setTrackedValue(Integer trackedValue) {
        this.trackedValue = trackedValue;
    }

    /**
     * These are static, so Gson skips them by default and they never appear in the JSON. They name
     * the type codes given above: build is 1 and quit is 2.
     */
    public static int TYPE_BUILD = 1;
    public static int TYPE_QUIT = 2;

    public static int TRACK_TIMER = 1;
    public static int TRACK_TASK = 2;
    public static int TRACK_AMOUNT = 3;

}
