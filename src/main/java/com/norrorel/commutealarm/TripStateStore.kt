/*
 * Holds the latest trip state as a string-keyed map in memory, mirrors it and the trip config into
 * private SharedPreferences as JSON, and fans updates out to listeners. publish stamps the current
 * event log into the map, stores and persists it, then posts the listener callbacks to the main
 * looper, so listeners run on the main thread in publish order. load recovers the persisted map
 * only while memory still holds the initial idle state. saveConfig and loadConfig round-trip
 * Config under its own key. log and logLines share a synchronized rolling buffer that publish
 * reads.
 */
package com.norrorel.commutealarm

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Process-wide holder of the latest trip state.
 *
 * Published state is kept in a process-global map and registered listeners are notified on the
 * main thread. A SharedPreferences mirror keeps the state and the trip config across process death.
 */
object TripStateStore {
    private const val PREFS = "commute_alarm_native"
    private const val KEY_STATE = "state"
    private const val KEY_CONFIG = "config"

    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var state: Map<String, Any?> = mapOf("phase" to "idle")

    /**
     * Copy-on-write lets listeners be added or removed from any thread while the main thread
     * iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<(Map<String, Any?>) -> Unit>()

    /** Persist the trip config, or clear it when null. */
    fun saveConfig(context: Context, config: Config?) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (config == null) prefs.remove(KEY_CONFIG) else prefs.putString(
            KEY_CONFIG,
            JSONObject()
                .put("lat", config.lat).put("lon", config.lon).put("name", config.name)
                .put("radiusM", config.radiusM).put("simulate", config.simulate)
                .put("startedAt", config.startedAt)
                .toString(),
        )
        prefs.apply()
    }

    fun loadConfig(context: Context): Config? {
        // Yields null when no config is saved or a required field is missing or malformed;
        // simulate defaults to false and a missing startedAt to the time of loading.
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null) ?: return null
        return try {
            with(JSONObject(raw)) {
                Config(
                    getDouble("lat"), getDouble("lon"), getString("name"),
                    getDouble("radiusM"), optBoolean("simulate", false),
                    optLong("startedAt", System.currentTimeMillis()),
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getState(): Map<String, Any?> = state

    /** Read the persisted state if nothing is in memory (fresh engine after process death). */
    fun load(context: Context): Map<String, Any?> {
        // Only a phase of exactly "idle" falls through to disk, so a map published without a phase
        // key, such as after an empty publish, is returned as it is; the loaded map is returned
        // but never assigned to state.
        if (state["phase"] != "idle") return state
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_STATE, null)
            ?: return state
        return try {
            val obj = JSONObject(raw)
            obj.keys().asSequence().associateWith { key ->
                when (val v = obj.get(key)) {
                    is JSONArray -> (0 until v.length()).map { v.getString(it) }
                    JSONObject.NULL -> null
                    else -> v
                }
            }
        } catch (_: Exception) {
            // Unparseable stored JSON falls back to the in-memory state.
            state
        }
    }

    fun publish(context: Context, newState: Map<String, Any?>) {
        // The fresh log always replaces any log entry in newState, because the right-hand side of
        // + wins on a duplicate key.
        val withLog = if (newState.isEmpty()) mapOf("log" to logLines())
        else newState + ("log" to logLines())
        state = withLog
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(
                KEY_STATE,
                JSONObject(withLog.mapValues { (_, v) -> if (v is List<*>) JSONArray(v) else v }).toString(),
            )
            .apply()
        // The map is stored and persisted before any listener hears of it, and because delivery is
        // posted, publish returns before a listener runs.
        main.post { notifyListeners(withLog) }
    }

    fun addListener(l: (Map<String, Any?>) -> Unit) { listeners.add(l) }
    fun removeListener(l: (Map<String, Any?>) -> Unit) { listeners.remove(l) }
    private fun notifyListeners(s: Map<String, Any?>) = listeners.forEach { it(s) }

    // Rolling event log (newest first), capped at 40 lines

    private val log = ArrayDeque<String>()
    private val fmt = SimpleDateFormat("HH:mm:ss", Locale.US)

    /**
     * Synchronization guards both the deque and the shared SimpleDateFormat, neither of which is
     * thread-safe.
     */
    @Synchronized
    fun log(message: String) {
        log.addFirst("${fmt.format(Date())}  $message")
        // Once a 41st line arrives, the oldest line drops off the end.
        while (log.size > 40) log.removeLast()
    }

    /**
     * Returns a copy, so the list held in a published state stays fixed as new lines are logged.
     */
    @Synchronized
    fun logLines(): List<String> = log.toList()

    data class Config(
        val lat: Double,
        val lon: Double,
        val name: String,
        val radiusM: Double,
        val simulate: Boolean,
        val startedAt: Long = System.currentTimeMillis(),
    )
}
