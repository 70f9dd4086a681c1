/*
 * Binds the channel when the plugin joins a Flutter engine, and tracks the current activity
 * through the ActivityAware callbacks. Extras on the launching intent wait until Dart calls
 * initialize, which replays them onto the channel. Intents that arrive later are forwarded at once
 * by onNewIntent. Every outgoing call goes through channel, which is set only in
 * onAttachedToEngine, so the open methods need the engine attached first.
 */
package app.alvadex.mood.tracker.journal.selfcare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Native end of the "com.alvadex.app/app" channel. Forwards the openHabitId, openPrime and
 * openNewHabit intent extras to Dart, and handles widget refresh requests from Dart.
 */
public class AppPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener, FlutterPlugin, ActivityAware {
    private static final String METHOD_CHANNEL = "com.alvadex.app/app";
    private static final String INITIALIZE_METHOD = "initialize";
    private static final String REFRESH_HABITS_WIDGET = "updateHabitsWidget";

    private Intent launchIntent;
    private MethodChannel channel;
    private Activity mainActivity;
    private Context applicationContext;
    /**
     * Every setActivity call clears this, so setLaunchLink must come after the activity is
     * attached or its link is lost.
     */
    private Runnable launchLink;

    private void onAttachedToEngine(Context applicationContext, BinaryMessenger messenger) {
        this.applicationContext = applicationContext;
        channel = new MethodChannel(messenger, METHOD_CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        onAttachedToEngine(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    /**
     * Called by Dart once it is listening, so the launch intent's link and extras are forwarded only
     * then.
     * Always answers true, even with no activity attached.
     */
    private void initialize(MethodCall call, MethodChannel.Result result) {
        // Skipping history launches stops stale extras from replaying when the user reopens the
        // task from recents, because that relaunch carries the original intent. Example: an intent
        // with openHabitId 42 and openPrime true invokes openHabitId with 42, then openPrime with
        // true.
        if (mainActivity != null && !launchedActivityFromHistory(mainActivity.getIntent())) {
            if (launchLink != null) {
                launchLink.run();
            }

            // Zero is the default for a missing extra, so a habit id of 0 is never forwarded.
            int habitId = mainActivity.getIntent().getIntExtra("openHabitId", 0);
            if (habitId != 0) {
                openHabit(habitId);
            }

            if (mainActivity.getIntent().getBooleanExtra("openPrime", false)) {
                openPrime();
            }

            if (mainActivity.getIntent().getBooleanExtra("openNewHabit", false)) {
                openNewHabit();
            }
        }
        result.success(true);
    }

    private static boolean launchedActivityFromHistory(Intent intent) {
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    private void setActivity(Activity activity) {
        mainActivity = activity;
        launchLink = null;
        if (activity != null) launchIntent = activity.getIntent();
    }

    /**
     * The attached activity's launch link, opened by initialize once Dart is listening.
     */
    public void setLaunchLink(Runnable openLink) {
        launchLink = openLink;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        binding.addOnNewIntentListener(this);
        setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        setActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        binding.addOnNewIntentListener(this);
        // Unlike setActivity, this leaves launchLink and launchIntent as they are. Because
        // onDetachedFromActivityForConfigChanges already nulled launchLink, no link comes back
        // after a configuration change.
        mainActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        setActivity(null);
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case INITIALIZE_METHOD:
                initialize(call, result);
                break;
            case REFRESH_HABITS_WIDGET:
                refreshHabitsWidgets();
                // The refresh runs synchronously before the reply, so Dart's future completes only
                // after AndroidWidgetUtils.updateWidgets returns.
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    public void openHabit(int habitId) {
        channel.invokeMethod("openHabitId", habitId);
    }

    public void openPrime() {
        channel.invokeMethod("openPrime", true);
    }

    public void openNewHabit() {
        channel.invokeMethod("openNewHabit", true);
    }


    /**
     * Sends the same openHabitId method as openHabit but with a map of habitId and toggleHabit, so
     * the Dart handler receives either a bare int or this map.
     */
    public void openHabitId(String habitId, boolean toggleHabit) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("habitId", habitId);
        arguments.put("toggleHabit", toggleHabit);

        channel.invokeMethod("openHabitId", arguments);
    }


    private void refreshHabitsWidgets() {
        AndroidWidgetUtils.updateWidgets(applicationContext);
    }

    @Override
    public boolean onNewIntent(@NonNull Intent intent) {
        // Unlike initialize, this path has no history check. The same rule applies to the habit
        // id: zero means absent.
        int habitId = intent.getIntExtra("openHabitId", 0);
        if (habitId != 0) {
            openHabit(habitId);
        }

        if (intent.getBooleanExtra("openPrime", false)) {
            openPrime();
        }

        if (intent.getBooleanExtra("openNewHabit", false)) {
            openNewHabit();
        }

        // Returns true whatever the extras held, even when none of them matched.
        return true;
    }
}
