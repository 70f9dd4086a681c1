package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.NativeHabit
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry
import app.alvadex.mood.tracker.journal.selfcare.widgets.services.AndroidWidgetUtils

class HabitListGlanceWidget : GlanceAppWidget() {

    /**
     * currentState<SimpleEntry>() in HabitListView reads through this definition, so the state
     * type it stores must stay SimpleEntry.
     */
    override val stateDefinition: SimpleEntryStateDefinition
        get() = SimpleEntryStateDefinition

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        // Runs on each provideGlance call, before the content is set, so its work finishes before
        // any composition reads the state.
        AndroidWidgetUtils.updateWidgets(context)
        provideContent { HabitListView() }
    }

    /**
     * isPrime is checked first, so a non-prime entry shows NoPrimeView even when it has habits. A
     * null or empty habit list shows the empty view instead of rows.
     */
    @Composable
    fun HabitListView() {
        //currentState is SimpleEntry

        val simpleEntry = currentState<SimpleEntry>()
        val nativeHabits = simpleEntry.habits
        Box(modifier = GlanceModifier.fillMaxSize()) {
            if (simpleEntry.isPrime) {
                if (nativeHabits != null && nativeHabits.isNotEmpty()) {
                    HabitListView(simpleEntry, nativeHabits)
                } else {
                    GlanceNoDataSmallView(simpleEntry)
                }
            } else {
                NoPrimeView(simpleEntry)
            }
        }
    }

    /**
     * Dark mode applies only when isDarkMode is exactly true, so null falls back to the light
     * colors. With 5 habits, rows 0 to 2 are drawn, then "+2 more". With exactly 3 habits, the
     * else branch draws all three and shows no label.
     */
    @Composable
    fun HabitListView(simpleEntry: SimpleEntry, nativeHabits: List<NativeHabit>) {
        val background =
            if (simpleEntry.isDarkMode == true) Color(color = 0xFF04080A) else Color.White
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(
                    background,
                    background
                )
                .cornerRadius(radius = 12.dp)
        ) {
            Box(modifier = GlanceModifier.fillMaxSize().padding(7.dp)) {
                Column(modifier = GlanceModifier.fillMaxSize()) {
                    if (nativeHabits.size > 3) {
                        val remainingCount = (nativeHabits.size - 3).toString()
                        nativeHabits.subList(0, 3).forEach {
                            buildHabit(nativeHabit = it, simpleEntry)
                        }
                        // fillMaxSize inside the Column makes this box take the space left below
                        // the rows, so the label is centered in that leftover area.
                        Box(
                            modifier = GlanceModifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "+$remainingCount more", style = TextStyle(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = if (simpleEntry.isDarkMode == true) ColorProvider(Color.White) else ColorProvider(
                                        Color(color = 0xFF04080A)
                                    )
                                )
                            )
                        }

                    } else {
                        nativeHabits.forEach {
                            buildHabit(nativeHabit = it, simpleEntry)
                        }
                    }

                }
            }
        }
    }

    /**
     * Builds one habit row: theme colors, display title, accent color, a status line chosen by
     * tracking mode, and the open and toggle intents passed to HabitContent.
     */
    @Composable
    fun buildHabit(nativeHabit: NativeHabit, simpleEntry: SimpleEntry) {
        val background =
            if (simpleEntry.isDarkMode == true) Color(color = 0xFF04080A) else Color.White
        val defaultTextColor =
            if (simpleEntry.isDarkMode == true) Color.White else Color(color = 0xFF04080A)

        // Determine states based on NativeHabit properties
        val isCompleted = nativeHabit.completed ?: false

        // A null title is shown as "H".
        val title = nativeHabit.title ?: "H"
        val habitColor =
            try {
                // The stored color is expected as hex digits without '#'. A null color becomes
                // "#null", and parseColor throws on that or on any malformed value, so the row
                // uses the fallback blue.
                Color(android.graphics.Color.parseColor("#${nativeHabit.color}"))
            } catch (e: Exception) {
                Color(color = 0xFF39A1E2)
            }
        val isTimer = nativeHabit.tracking == NativeHabit.TRACK_TIMER
        val hasTimerStarted = nativeHabit.timerStartedAt != null

        // Compute the status text for habit completion
        var statusText = "Not completed"
        // A tracking value that matches none of the three modes keeps "Not completed". For task
        // habits of TYPE_QUIT, the text is "Stay Strong" until completed is true, then
        // "Unsuccessful".
        when (nativeHabit.tracking) {
            NativeHabit.TRACK_TASK -> {
                statusText = when (nativeHabit.type) {
                    NativeHabit.TYPE_QUIT -> "Stay Strong"
                    else -> "Not completed"
                }
                if (nativeHabit.completed == true) {
                    statusText = when (nativeHabit.type) {
                        NativeHabit.TYPE_QUIT -> "Unsuccessful"
                        else -> "Completed"
                    }
                }
            }

            NativeHabit.TRACK_AMOUNT -> {
                val currentAmountValue = nativeHabit.trackedValue ?: 0
                // For trackedValue 2 and amount 3, this gives "2/3 times". An amount of 1 gives
                // "time". A null amount prints 0 and still says "times", because null != 1.
                statusText =
                    "$currentAmountValue/${nativeHabit.amount ?: 0} ${if (nativeHabit.amount != 1) "times" else "time"}"
            }

            NativeHabit.TRACK_TIMER -> {
                val currentSeconds = nativeHabit.trackedValue ?: 0
                val timeString = getTimeFromSeconds(currentSeconds, false)
                // For trackedValue 75 and duration 600, this gives "01:15/10:00".
                statusText = "$timeString/${getTimeFromSeconds(nativeHabit.duration ?: 0, false)}"
            }
        }

        // Override status if the timer is ongoing
        if (isTimer && hasTimerStarted) {
            // While a timer habit has timerStartedAt set, this replaces the progress computed
            // above.
            statusText = "Timer ongoing"
        }

        // Deep link actions
        val itemActionIntent =
            Intent(
                Intent.ACTION_VIEW,
                getDeeplinkUri(nativeHabit, ActionType.OpenHabit)
            ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }

        // Both intents go through getDeeplinkUri's !! on habitId, so a habit with a null habitId
        // throws while the row is composed.
        val toggleActionIntent =
            Intent(
                Intent.ACTION_VIEW,
                getDeeplinkUri(nativeHabit, ActionType.ToggleHabit)
            ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }

        // Composable layout
        Box {
            // The title and time widgets are passed as lambdas and run inside HabitContent. The
            // trailing invoke() renders the returned content in this Box.
            HabitContent(
                habitColor = habitColor,
                openIntent = itemActionIntent,
                nativeHabit = nativeHabit,
                backgroundColor = background,
                toggleIntent = toggleActionIntent,
                widget = this@HabitListGlanceWidget,
                simpleEntry = simpleEntry,
                titleWidget = {
                    HabitTitleWidget(
                        textColor = defaultTextColor,
                        isSuccessful = isCompleted,
                        openIntent = itemActionIntent,
                        title = title
                    ).invoke()
                },
                timeWidget = {
                    HabitTimeWidget(
                        description = statusText,
                        textColor = defaultTextColor,
                        openIntent = itemActionIntent
                    ).invoke()
                }
            ).invoke()
        }
    }

    /**
     * Shows the prime screen over a 70%-opaque background. A tap anywhere on the widget opens the
     * prime deep link.
     */
    @Composable
    fun NoPrimeView(simpleEntry: SimpleEntry) {
        val background =
            if (simpleEntry.isDarkMode == true) Color(color = 0xFF04080A) else Color.White
        val textColor =
            if (simpleEntry.isDarkMode == true) Color.White else Color(color = 0xFF04080A)
        val itemActionIntent =
            Intent(
                Intent.ACTION_VIEW,
                getDeeplinkUri(null, ActionType.OpenPrime)
            ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(background.copy(alpha = 0.7F), background.copy(alpha = 0.7F))
                .clickable(actionStartActivity(itemActionIntent))
        ) {
            createNoPrimeViewContent(textColor)()
        }
    }

    /**
     * Shows the empty state. A tap anywhere opens the create-habit deep link, which needs no
     * habit, so null is passed.
     */
    @Composable
    fun GlanceNoDataSmallView(simpleEntry: SimpleEntry) {
        val background =
            if (simpleEntry.isDarkMode == true) Color(color = 0xFF04080A) else Color.White
        val textColor =
            if (simpleEntry.isDarkMode == true) Color.White else Color(color = 0xFF04080A)

        // NothingToShow view intent
        val createHabitIntent =
            Intent(
                Intent.ACTION_VIEW,
                getDeeplinkUri(nativeHabit = null, type = ActionType.OpenNewHabit)
            ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(background, background)
                .clickable(actionStartActivity(createHabitIntent))
        ) {
            GlanceNoDataSmallViewContent(textColor)()
        }
    }

    /**
     * Draws a round toggle control. 29dp with a 28dp corner radius makes a circle, padded 4dp. The
     * fill takes the habit color only for a completed task habit; otherwise it is the dark color
     * in dark mode or transparent. A tap fires the toggle deep link.
     */
    @Composable
    fun ToggleButton(
        nativeHabit: NativeHabit,
        simpleEntry: SimpleEntry,
        habitColor: Color
    ) {
        val actionIntent =
            Intent(
                Intent.ACTION_VIEW, getDeeplinkUri(nativeHabit, ActionType.ToggleHabit)
            ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT }
        val defaultButtonBackground =
            if (simpleEntry.isDarkMode == true) Color(color = 0xFF04080A) else Color.Transparent
        val isTask = nativeHabit.tracking == NativeHabit.TRACK_TASK
        val isTimer = nativeHabit.tracking == NativeHabit.TRACK_TIMER
        val isTimerOngoing = nativeHabit.timerStartedAt != null
        val isAmount = nativeHabit.tracking == NativeHabit.TRACK_AMOUNT
        val isCompleted = nativeHabit.completed == true
        val habitButtonBackground =
            if (isTask && isCompleted) habitColor else defaultButtonBackground

        Box(
            contentAlignment = Alignment.Center,
            modifier = GlanceModifier
                .size(29.dp)
                .cornerRadius(radius = 28.dp)
                .padding(4.dp)
                .background(habitButtonBackground, habitButtonBackground)
                .clickable(onClick = actionStartActivity(actionIntent))

        ) {
            ToggleButtonIconContent(isTask, isCompleted, defaultButtonBackground, isTimer, isTimerOngoing, habitColor, isAmount)()

        }
    }

    /**
     * Selects which deep-link path getDeeplinkUri builds.
     */
    enum class ActionType {
        OpenHabit, OpenPrime, OpenNewHabit, ToggleHabit
    }

    /**
     * OpenHabit and ToggleHabit need a non-null habit with a non-null habitId; otherwise !! throws
     * NullPointerException. OpenPrime and OpenNewHabit ignore the habit argument.
     */
    private fun getDeeplinkUri(nativeHabit: NativeHabit?, type: ActionType): Uri {
        return when (type) {
            ActionType.OpenHabit -> Uri.parse(
                "alvadex://alvadex.com/habit/${nativeHabit!!.habitId!!}"
            )

            ActionType.OpenPrime -> Uri.parse(
                "alvadex://alvadex.com/prime"
            )

            ActionType.OpenNewHabit -> Uri.parse(
                "alvadex://alvadex.com/create"
            )

            ActionType.ToggleHabit -> Uri.parse(
                "alvadex://alvadex.com/toggle/${nativeHabit!!.habitId!!}"
            )
        }
    }

    /**
     * Formats seconds as a clock or as spelled units. With needSymbols false, 3725 gives
     * "01:02:05" and 75 gives "01:15". With needSymbols true, 3725 gives "1 h 2 m 5 s". Hours of
     * 10 or more print unpadded, so 36000 gives "10:00:00".
     */
    fun getTimeFromSeconds(
        totalSeconds: Int,
        needSymbols: Boolean,
    ): String {
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 60 / 60
        var hour = hours.toString()
        if (hours < 10) {
            if (!needSymbols) hour = "0$hours"
            // Zero hours are dropped entirely in both modes, so short durations show only minutes
            // and seconds.
            if (hours == 0) hour = ""
        }
        var minute = minutes.toString()
        if (minutes < 10) {
            // Zero-padding applies only in clock mode. With symbols, 5 minutes prints as "5", not
            // "05".
            if (!needSymbols) minute = "0$minutes"
        }
        var second = seconds.toString()
        if (seconds < 10) {
            if (!needSymbols) second = "0$seconds"
        }
        // The hour part and its separator appear only when hours is non-zero. Minutes and seconds
        // are always present, so 0 seconds gives "00:00" or "0 m 0 s".
        return if (needSymbols) (if (hour.isNotEmpty()) "$hour h " else "") + "$minute m $second s" else (if (hour.isNotEmpty()) "$hour:" else "") + "$minute:$second"
    }


}
