/*
 * Immutable snapshot of habits plus prime, dark-mode and loading flags.
 */
package app.alvadex.mood.tracker.journal.selfcare.data.pojo

data class SimpleEntry(
    val habits: List<NativeHabit>,
    val isPrime: Boolean,
    val isDarkMode: Boolean?,
    val loading: Boolean = false
)
