/*
 * Runs a destination-arrival alarm as a foreground service. onStartCommand dispatches on the
 * intent action; starting a trip builds a TripMonitor, picks location requests through
 * TrackingPolicy and arms a geofence. Every fix, real or simulated, goes through onFix into the
 * monitor. The monitor's snapshot goes to apply, which rings, silences or schedules snooze ticks,
 * then publishes state and refreshes the notification. Location callbacks, Task listeners and all
 * timers run on the main looper through one Handler. stopEverything is the single teardown path,
 * and a test alarm runs on testPending/testRinging without any monitor.
 */
package com.norrorel.commutealarm

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import java.util.Locale

/**
 * The trip engine as a foreground service:
 *  - feeds fused/GPS fixes into [TripMonitor] and applies its decisions,
 *  - keeps a geofence armed at the destination,
 *  - rings/silences the alarm, and resumes the saved trip when Android
 *    restarts the service.
 *
 * A test alarm can also run on its own, without location tracking.
 */
class TripService : Service() {

    /**
     * The service is start-only, so binding is refused by returning null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Sets the static running flag, makes sure notification channels exist before any
     * startForeground, and builds the AlarmPlayer that the lateinit alarm field needs before ring
     * or silence can run.
     */
    override fun onCreate() {
        super.onCreate()
        running = true
        Notifications.INSTANCE.ensureChannels(this)
        alarm = AlarmPlayer(this)
    }

    /**
     * The null token drops every Runnable pending on main (ringTimeout, snoozeTick,
     * geofenceConfirm, simStep, the test task) before location updates and sound are stopped. The
     * wake lock is released only if it is still held.
     */
    override fun onDestroy() {
        running = false
        main.removeCallbacksAndMessages(null)
        stopLocation()
        alarm.stop()
        wakeLock?.takeIf { it.isHeld }?.release()
        super.onDestroy()
    }

    /**
     * Every action except START or null is handled inline and returns START_STICKY, so Android
     * recreates the service with a null intent, which lands in the resume path below.
     * START_NOT_STICKY is returned only when there is nothing to track or foreground start failed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START, null -> Unit
            ACTION_SNOOZE -> { onSnooze(); return START_STICKY }
            ACTION_DISMISS -> { onDismiss(); return START_STICKY }
            ACTION_STOP -> {
                TripStateStore.log("Stopped by user")
                stopEverything()
                return START_STICKY
            }
            ACTION_GEOFENCE_ENTER -> { onGeofenceEnter(); return START_STICKY }
            ACTION_TEST_ALARM -> {
                // The delay defaults to 10 s and is clamped to 0..300. For example, delaySec 900
                // becomes 300 and -5 becomes 0.
                val delay = intent.getIntExtra(EXTRA_DELAY, 10).coerceIn(0, 300)
                // The service must be foreground before the test is scheduled. On failure
                // goForeground has already called stopSelf, so this branch only returns.
                if (!goForeground(
                        "Test alarm",
                        "Rings in $delay s. Lock your phone now",
                    )
                ) {
                    return START_NOT_STICKY
                }
                scheduleTest(delay)
                return START_STICKY
            }
            else -> return START_STICKY
        }
        // Explicit start or a restart by Android (null intent): the trip comes from
        // the intent extras, else from the saved config.
        var config = intent?.toConfig()
        // An intent without EXTRA_LAT yields null, so a restart or a bare START falls back to the
        // config that startTrip saved.
        if (config == null) {
            config = TripStateStore.loadConfig(this)
            if (config != null) {
                TripStateStore.log("Service restarted by Android, resuming trip")
            }
        }
        if (config == null) {
            // With no trip to resume, teardown happens only when no test alarm is pending or
            // ringing; otherwise the test keeps the service alive.
            if (!testRinging && testPending == null) stopEverything()
            return START_NOT_STICKY
        }
        // The service must be foreground before any location request starts; if that fails, the
        // trip is not started.
        if (!goForeground("Tracking to ${config.name}", "Finding your location…")) {
            return START_NOT_STICKY
        }
        startTrip(config)
        return START_STICKY
    }

    // ---- Trip lifecycle ------------------------------------------------------
    private fun startTrip(config: TripStateStore.Config) {
        // Clears the previous trip's location requests, geofence, snooze ticks and geofence
        // confirmation first, so a new config never leaves two sets of callbacks feeding onFix nor
        // an old timer ringing the new trip. Because stopLocation nulls both callbacks, the next
        // applyPlan cannot short-circuit.
        stopLocation()
        removeGeofence()
        main.removeCallbacks(snoozeTick)
        main.removeCallbacks(geofenceConfirm)

        this.config = config
        // The config is saved before anything else, so a restart by Android with a null intent
        // resumes this same trip.
        TripStateStore.saveConfig(this, config)
        // Gives the trip a fresh monitor and zeroes the per-fix statistics. plan is set to null so
        // the first plan always logs its mode band.
        monitor = TripMonitor(config.lat, config.lon, config.radiusM, 0L, 8, null)
        fixCount = 0
        lastFix = null
        lastFixAt = null
        lastAccuracy = null
        speedMps = null
        lastError = null
        autoSnoozes = 0
        plan = null

        TripStateStore.log(
            "Trip started → ${config.name} (alarm at ${fmtDist(config.radiusM)}" +
                (if (config.simulate) ", SIMULATED)" else ")"),
        )
        // Only a warning is logged and tracking still starts, but addGeofence will skip arming
        // without this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !hasPerm(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            TripStateStore.log("Warning: background location not allowed ('Allow all the time' recommended)")
        }

        // Simulated trips register no location requests; simStep walks a fake position toward the
        // destination and feeds it to onFix.
        if (config.simulate) {
            // Start 3 km outside the radius, due north of the destination.
            simLat = config.lat + (config.radiusM + 3000.0) / 111_195.0
            simLon = config.lon
            source = "simulated"
            main.post(simStep)
        } else {
            // The first plan is made with an unknown distance, before any fix exists. The geofence
            // is then armed as a second arrival trigger alongside polling.
            applyPlan(TrackingPolicy.plan(distMeters = null, radiusMeters = config.radiusM))
            addGeofence(config)
        }
        // Publishing right away lets the UI and notification show the new trip before the first
        // fix arrives.
        publish()
        updateTrackingNotification()
    }

    // ---- Policy decisions ----------------------------------------------------
    private fun onFix(location: Location, provider: String) {
        // Fixes that arrive after stopEverything has nulled monitor or config are ignored.
        val m = monitor ?: return
        val cfg = config ?: return

        // Keep the CPU awake briefly while this fix is handled.
        wakeFor(10_000)

        val nowMs = System.currentTimeMillis()
        // Trips are capped at MAX_TRIP_MS from cfg.startedAt. The check runs only when a fix
        // arrives.
        if (nowMs - cfg.startedAt > MAX_TRIP_MS) {
            TripStateStore.log("Trip exceeded 12 h, stopping automatically")
            stopEverything("finished")
            return
        }

        val prev = lastFix
        if (prev != null) {
            // Speed is derived from fix timestamps, not arrival time. For example, two fixes 10 s
            // and 150 m apart with no reported speed give 15 m/s. A dt of zero or less (a
            // duplicate or out-of-order fix) leaves speedMps unchanged.
            val dt = (location.time - prev.time) / 1000.0
            if (dt > 0) {
                speedMps = if (location.hasSpeed()) location.speed.toDouble()
                else prev.distanceTo(location) / dt
            }
        }
        lastFix = location
        fixCount++
        lastFixAt = nowMs
        lastAccuracy = location.accuracy
        this.source = provider
        lastError = null

        // The monitor decides phase, distance and action from this position; everything below
        // reacts to the snapshot it returns.
        val snap = m.onPosition(location.latitude, location.longitude, nowMs)

        // Once out of tracking, a pending geofence confirmation is no longer needed.
        if (snap.phase != TripPhase.TRACKING) main.removeCallbacks(geofenceConfirm)

        // Logs the first fix and every 20th after it (20, 40, …) to keep the log short.
        if (fixCount == 1 || fixCount % 20 == 0) {
            TripStateStore.log(
                "Fix #$fixCount (${provider} ±${location.accuracy.toInt()} m): " +
                    "${fmtDist(snap.distanceMeters ?: 0.0)} to go",
            )
        }

        // Only the tracking and snoozed phases re-plan location requests from the new distance and
        // stillness; while ringing, the current plan stays.
        if (snap.phase == TripPhase.TRACKING || snap.phase == TripPhase.SNOOZED) {
            val plan = TrackingPolicy.plan(
                distMeters = snap.distanceMeters,
                radiusMeters = cfg.radiusM,
                isStill = TrackingPolicy.isStill(speedMps),
            )
            applyPlan(plan)
        }
        // apply runs after applyPlan, so the published powerMode and intervalMs already reflect
        // the plan just chosen.
        apply(snap)
    }

    /**
     * Registers location updates for a plan. It returns early when the plan matches the current
     * request and a callback or listener is registered. plan is stored before the permission
     * check, so the published mode follows the new plan even when no request can be made. The
     * fused provider is used unless useLocationManager is set; a synchronous exception or an async
     * Task failure sets that flag, and nothing in this class resets it.
     */
    @SuppressLint("MissingPermission")
    private fun applyPlan(newPlan: TrackingPolicy.Plan) {
        if (config?.simulate == true) { // simulated trips need no location requests
            plan = newPlan
            return
        }
        if (newPlan.sameRequestAs(plan) && (fusedCallback != null || lmListener != null)) return
        val previous = plan
        plan = newPlan
        // The mode is logged only when the band changes, not on every interval change within the
        // same band.
        if (previous?.band != newPlan.band) TripStateStore.log("Mode: ${newPlan.label}")

        if (!hasPerm(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !hasPerm(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            lastError = "Location permission missing"
            TripStateStore.log("Location permission missing")
            return
        }

        if (useLocationManager) {
            startLocationManager(newPlan)
        } else {
            try {
                val client = LocationServices.getFusedLocationProviderClient(this)
                // HIGH maps to high-accuracy priority; every other accuracy maps to balanced
                // power.
                val priority = if (newPlan.accuracy == TrackingPolicy.Accuracy.HIGH) {
                    Priority.PRIORITY_HIGH_ACCURACY
                } else {
                    Priority.PRIORITY_BALANCED_POWER_ACCURACY
                }
                // The fastest interval is half the plan interval. For example, intervalMs 60000
                // allows fixes as often as every 30000 ms.
                val request = LocationRequest.Builder(priority, newPlan.intervalMs)
                    .setMinUpdateIntervalMillis(newPlan.intervalMs / 2)
                    .setMinUpdateDistanceMeters(newPlan.minDistanceM)
                    .setMaxUpdateDelayMillis(newPlan.maxDelayMs) // battery-friendly batching
                    .setWaitForAccurateLocation(false)
                    .build()
                // The callback is created once and reused, so re-requesting with the same callback
                // replaces the earlier fused request instead of adding a second one.
                val callback = fusedCallback ?: object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        result.locations.forEach { onFix(it, "fused") }
                    }
                }.also { fusedCallback = it }
                client
                    .requestLocationUpdates(request, callback, Looper.getMainLooper())
                    .addOnFailureListener { e ->
                        // Fall back to the platform provider for the rest of this trip.
                        TripStateStore.log("Fused location failed (${e.message}); using GPS provider")
                        useLocationManager = true
                        fusedCallback = null
                        startLocationManager(newPlan)
                    }
                // source is set before the request result is known; onFix overwrites it with the
                // provider name of each real fix.
                source = "fused"
            } catch (e: Exception) {
                TripStateStore.log("Play services location unavailable (${e.message}); using GPS provider")
                useLocationManager = true
                startLocationManager(newPlan)
            }
        }
    }

    /** Platform LocationManager fallback used when the fused provider is unavailable. */
    @SuppressLint("MissingPermission")
    private fun startLocationManager(plan: TrackingPolicy.Plan) {
        // Any earlier listener is removed and a fresh one is created on each call, so only the
        // latest plan's registrations deliver fixes.
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        lmListener?.let { runCatching { lm.removeUpdates(it) } }
        val listener = LocationListener { location ->
            onFix(location, location.provider ?: "gps")
        }
        try {
            // HIGH prefers GPS and registers every enabled provider in order. BALANCED prefers
            // network and stops after the first enabled one; for example, BALANCED with network
            // disabled registers GPS alone.
            val candidates = if (plan.accuracy == TrackingPolicy.Accuracy.HIGH) {
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            } else {
                listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            }
            var registered = false
            for (provider in candidates) {
                if (!lm.isProviderEnabled(provider)) continue
                lm.requestLocationUpdates(
                    provider,
                    plan.intervalMs,
                    plan.minDistanceM,
                    listener,
                    Looper.getMainLooper(),
                )
                registered = true
                if (plan.accuracy == TrackingPolicy.Accuracy.BALANCED) break
            }
            // The listener is stored even when no provider was enabled, so applyPlan treats
            // updates as registered until a differing plan arrives.
            if (!registered) TripStateStore.log("No location provider enabled")
            lmListener = listener
            source = "LocationManager"
        } catch (e: Exception) {
            val message = "Location unavailable: ${e.message}"
            lastError = message
            TripStateStore.log(message)
        }
    }

    /**
     * Turns a monitor snapshot into side effects. START_ALARM rings and arms the unanswered-ring
     * timeout; STOP_ALARM cancels that timeout and silences. Any SNOOZED snapshot renews a
     * 3-minute wake lock and restarts the snooze tick. Every call ends by publishing state and
     * refreshing the notification.
     */
    private fun apply(snapshot: TripSnapshot) {
        when (snapshot.action) {
            TripAction.START_ALARM -> {
                TripStateStore.log("Inside radius (${fmtDist(snapshot.distanceMeters ?: 0.0)}) → ALARM")
                // A real in-radius fix makes the pending geofence fallback unnecessary.
                main.removeCallbacks(geofenceConfirm)
                ring(config?.name ?: "your stop", snapshot.distanceMeters)
                // If nobody answers, the timeout auto-snoozes the alarm.
                main.removeCallbacks(ringTimeout)
                // Removing before reposting keeps exactly one timeout pending even if START_ALARM
                // repeats.
                main.postDelayed(ringTimeout, RING_TIMEOUT_MS)
            }
            TripAction.STOP_ALARM -> {
                main.removeCallbacks(ringTimeout)
                silence()
            }
            TripAction.NONE -> Unit
        }
        if (snapshot.phase == TripPhase.SNOOZED) {
            // 180 s covers many 5 s ticks, and each new SNOOZED snapshot renews it.
            wakeFor(180_000L)
            main.removeCallbacks(snoozeTick)
            main.postDelayed(snoozeTick, SNOOZE_TICK_MS)
        }
        publish()
        updateTrackingNotification()
    }

    /**
     * Runs RING_TIMEOUT_MS after the alarm starts and does nothing if the phase already left
     * RINGING. The first two misses auto-snooze; the third reaches MAX_AUTO_SNOOZES and ends the
     * trip. For example, autoSnoozes goes 1 (snooze), 2 (snooze), 3 (end). A user snooze or a new
     * trip resets the count.
     */
    private val ringTimeout = Runnable {
        val m = monitor ?: return@Runnable
        if (m.phase != TripPhase.RINGING) return@Runnable
        autoSnoozes++
        if (autoSnoozes >= MAX_AUTO_SNOOZES) {
            TripStateStore.log("Alarm unanswered $autoSnoozes times, ending trip")
            // The dismissal is applied first, so the alarm is silenced and its state published
            // before teardown.
            apply(m.dismiss())
            stopEverything("finished")
        } else {
            TripStateStore.log("Alarm unanswered for 5 min, auto-snooze #$autoSnoozes")
            apply(m.snooze(System.currentTimeMillis()))
        }
    }

    // ---- User actions --------------------------------------------------------
    private fun onSnooze() {
        // A ringing test alarm takes priority: snoozing it ends the test and leaves any running
        // trip untouched.
        if (testRinging) {
            endTest("Test alarm snoozed (ends test)")
            return
        }
        val m = monitor ?: return
        TripStateStore.log("Snoozed for 2 min")
        // A user snooze resets the unanswered counter, so three fresh timeouts are needed before
        // the trip ends on its own.
        autoSnoozes = 0
        apply(m.snooze(System.currentTimeMillis()))
    }

    private fun onDismiss() {
        if (testRinging) {
            endTest("Test alarm dismissed")
            return
        }
        val m = monitor
        // Without a monitor there is no trip to finish, so the service just tears down.
        if (m == null) {
            stopEverything()
            return
        }
        apply(m.dismiss())
        TripStateStore.log("Alarm dismissed, trip finished")
        stopEverything("finished")
    }

    /**
     * Treats a geofence entry as a hint, not an arrival, and acts only in TRACKING. It switches to
     * the plan for standing at the radius, arms the GEOFENCE_CONFIRM_MS fallback, and asks for one
     * high-accuracy fix no older than 10 s within 30 s. A confirming fix goes through onFix like
     * any other, so the monitor still decides whether to ring.
     */
    @SuppressLint("MissingPermission")
    private fun onGeofenceEnter() {
        val m = monitor ?: return
        if (m.phase != TripPhase.TRACKING) return
        // Stay awake for up to 60 s while a confirming fix is requested.
        wakeFor(60_000L)
        TripStateStore.log("Geofence entered → switching to GPS and confirming")
        val cfg = config ?: return
        // Passing the radius as the distance asks TrackingPolicy for the plan it would use right
        // at the alarm edge.
        applyPlan(TrackingPolicy.plan(cfg.radiusM, cfg.radiusM))
        main.removeCallbacks(geofenceConfirm)
        main.postDelayed(geofenceConfirm, GEOFENCE_CONFIRM_MS)
        try {
            LocationServices.getFusedLocationProviderClient(this).getCurrentLocation(
                CurrentLocationRequest.Builder()
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .setDurationMillis(30_000)
                    .setMaxUpdateAgeMillis(10_000)
                    .build(),
                null,
            ).addOnSuccessListener { onFix(it ?: return@addOnSuccessListener, "fused (geofence)") }
        } catch (e: Exception) {
            // The confirmation timer still rings if no fix arrives.
        }
    }

    /**
     * Fires 45 s after a geofence entry. onFix cancels it as soon as the phase leaves TRACKING, so
     * it rings only when no fix has moved the trip on.
     */
    private val geofenceConfirm = Runnable {
        val m = monitor ?: return@Runnable
        if (m.phase == TripPhase.TRACKING) {
            TripStateStore.log("Geofence entered, no confirming fix: ringing anyway")
            forceRing()
        }
    }

    /**
     * Polls the monitor every SNOOZE_TICK_MS while snoozed, so the snooze can expire without any
     * new fix. It stops rescheduling once the phase is no longer SNOOZED or the monitor is gone.
     */
    private val snoozeTick = object : Runnable {
        override fun run() {
            val m = monitor
            if (m == null || m.phase != TripPhase.SNOOZED) return
            apply(m.onTick(System.currentTimeMillis()))
            main.postDelayed(this, SNOOZE_TICK_MS)
        }
    }

    /**
     * Test alarm after a delay. A wake lock is held for the whole delay so the
     * alarm can fire with the screen off.
     */
    private fun scheduleTest(delaySec: Int) {
        // Scheduling again cancels an earlier pending test, so only the latest one fires.
        testPending?.let { main.removeCallbacks(it) }
        TripStateStore.log("Test alarm scheduled in $delaySec s")
        // The wake lock spans the delay plus 15 s; for example, a 10 s delay holds it for 25 s.
        wakeFor(delaySec * 1000L + 15_000)
        // On firing, testRinging takes over from testPending; onSnooze and onDismiss check it to
        // end the test instead of touching a trip.
        val task = Runnable {
            testPending = null
            testRinging = true
            ring("Test alarm", null)
            publish()
            updateTrackingNotification()
        }
        testPending = task
        main.postDelayed(task, delaySec * 1000L)
        publish()
    }

    /** Ring now by feeding the destination itself as the current position. */
    private fun forceRing() {
        val cfg = config ?: return
        val m = monitor ?: return
        // Reporting the destination's own coordinates gives the monitor a zero distance, so
        // ringing still goes through the monitor's phase logic and apply.
        apply(m.onPosition(cfg.lat, cfg.lon, System.currentTimeMillis()))
    }

    // ---- Alarm ---------------------------------------------------------------
    private fun ring(placeName: String, distanceM: Double?) {
        // Start the sound before posting the notification.
        val outcome = alarm.start()
        // outcome is whatever AlarmPlayer.start reports, logged as it is.
        TripStateStore.log("Alarm ringing ($outcome)")
        val manager = getSystemService(NotificationManager::class.java)
        // On Android 14 and later, full-screen intents can be disallowed; the alarm notification
        // is still posted and only the log notes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            !manager.canUseFullScreenIntent()
        ) {
            TripStateStore.log("Full-screen intent NOT allowed: alarm shows as heads-up only")
        }
        try {
            // ID_ALARM is the same notification ID that silence() cancels.
            manager.notify(
                Notifications.ID_ALARM,
                Notifications.INSTANCE.alarm(
                    this,
                    placeName,
                    distanceM?.let { fmtDist(it) } ?: "Almost there",
                ),
            )
        } catch (e: SecurityException) {
            TripStateStore.log("Notification permission missing: ${e.message}")
        }
    }

    /**
     * Stops the sound and removes the alarm notification; it is called for trip alarms and test
     * alarms alike.
     */
    private fun silence() {
        alarm.stop()
        getSystemService(NotificationManager::class.java).cancel(Notifications.ID_ALARM)
    }

    /**
     * Ends only the test. With no trip monitor the service stops; otherwise the trip carries on
     * and the notification returns to its tracking text.
     */
    private fun endTest(message: String) {
        testRinging = false
        silence()
        TripStateStore.log(message)
        if (monitor == null) stopEverything() else {
            publish()
            updateTrackingNotification()
        }
    }

    // ---- Geofence ------------------------------------------------------------
    @SuppressLint("MissingPermission")
    private fun addGeofence(config: TripStateStore.Config) {
        // A background-location geofence needs ACCESS_BACKGROUND_LOCATION on 29+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !hasPerm(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        ) {
            TripStateStore.log("Geofence skipped (needs 'Allow all the time')")
            return
        }
        try {
            // The radius is floored at 200 m, so a 150 m alarm radius arms a 200 m geofence. It
            // expires with the trip cap, reports only entries, and may be delivered up to 60 s
            // late.
            val geofence = Geofence.Builder()
                .setRequestId(GEOFENCE_ID)
                .setCircularRegion(config.lat, config.lon, config.radiusM.toFloat().coerceAtLeast(200f))
                .setExpirationDuration(MAX_TRIP_MS)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setNotificationResponsiveness(60_000)
                .build()
            // INITIAL_TRIGGER_ENTER fires at once if the device is already inside when the
            // geofence is armed; onGeofenceEnter then seeks a confirming fix.
            val request = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build()
            // Mutable on Android 12 and later so the geofencing service can add its transition
            // extras. The fixed request code with FLAG_UPDATE_CURRENT keeps one PendingIntent,
            // which removeGeofence later passes back.
            val pending = PendingIntent.getBroadcast(
                this,
                31,
                Intent(this, GeofenceReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0,
            )
            geofenceIntent = pending
            LocationServices.getGeofencingClient(this).addGeofences(request, pending)
                .addOnSuccessListener {
                    // geofenceActive becomes true only after the add succeeds; it is the value
                    // publish reports.
                    geofenceActive = true
                    TripStateStore.log("Geofence armed at ${fmtDist(config.radiusM)}")
                }
                .addOnFailureListener { e -> TripStateStore.log("Geofence unavailable (${e.message}); polling only") }
        } catch (e: Exception) {
            TripStateStore.log("Geofence unavailable (${e.message}); polling only")
        }
    }

    /**
     * Removes every geofence registered with the stored PendingIntent; runCatching lets teardown
     * continue if the call throws.
     */
    private fun removeGeofence() {
        geofenceIntent?.let {
            runCatching { LocationServices.getGeofencingClient(this).removeGeofences(it) }
        }
        geofenceIntent = null
        geofenceActive = false
    }

    // ---- Plumbing ------------------------------------------------------------
    private fun goForeground(title: String, body: String): Boolean {
        // Returns false when startForeground throws. In that case it has already logged, published
        // the error and called stopSelf, so callers only need to return.
        return try {
            val type =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Location-type foreground service on Android 10+.
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                } else {
                    0
                }
            val notification = Notifications.INSTANCE.tracking(this, title, body, false, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(Notifications.ID_TRACKING, notification, type)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(Notifications.ID_TRACKING, notification, type)
            } else {
                startForeground(Notifications.ID_TRACKING, notification)
            }
            true
        } catch (e: Exception) {
            // Report the failure instead of stopping without a visible reason.
            Log.e(TAG, "startForeground failed", e)
            val message = "Could not start tracking: ${e.message}"
            lastError = message
            TripStateStore.log(message)
            publish()
            stopSelf()
            false
        }
    }

    /**
     * Title and body are chosen in priority order: a ringing test beats trip state, and no config
     * means a test is waiting. For example, a snoozed trip 1500 m away shows "Snoozed: name" and
     * "1.5 km to go · Snoozed: GPS on"; while ringing the mode suffix is dropped. ID_TRACKING
     * matches the foreground notification, so this updates it in place.
     */
    private fun updateTrackingNotification() {
        val cfg = config
        val ringing = testRinging || monitor?.phase == TripPhase.RINGING
        val snoozed = monitor?.phase == TripPhase.SNOOZED
        val dist = monitor?.distanceMeters
        val title = when {
            testRinging -> "TEST ALARM"
            cfg == null -> "Test alarm"
            ringing -> "ALARM: almost at ${cfg.name}"
            snoozed -> "Snoozed: ${cfg.name}"
            else -> "Tracking to ${cfg.name}"
        }
        val mode = powerModeLabel()
        val body = when {
            cfg == null -> "Lock your phone now"
            dist == null -> "Finding your location…"
            mode != null && !ringing -> "${fmtDist(dist)} to go · $mode"
            else -> "${fmtDist(dist)} to go"
        }
        try {
            getSystemService(NotificationManager::class.java).notify(
                Notifications.ID_TRACKING,
                Notifications.INSTANCE.tracking(this, title, body, ringing, snoozed),
            )
        } catch (e: SecurityException) {
            // Without notification permission the update is skipped.
        }
    }

    /** Power-mode label for the tracking notification and the publish() state. */
    private fun powerModeLabel(): String? {
        // No monitor means no label. Simulation overrides the phase, and ringing or snoozed
        // override the plan's label.
        if (monitor == null) return null
        if (config?.simulate == true) return "Simulated trip"
        return when {
            monitor?.phase == TripPhase.RINGING -> "Alarm ringing"
            monitor?.phase == TripPhase.SNOOZED -> "Snoozed: GPS on"
            else -> plan?.label
        }
    }

    /**
     * A ringing test outranks the trip phase. With a monitor, the phase enum name is lowercased;
     * for example, SNOOZED becomes "snoozed".
     */
    private fun phaseName(): String = when {
        testRinging -> "ringing"
        monitor != null -> monitor?.phase?.name?.lowercase(Locale.US) ?: "idle"
        testPending != null -> "test_pending"
        else -> "idle"
    }

    private fun publish() {
        TripStateStore.publish(this, baseState(phaseName()))
    }

    /**
     * stopEverything builds this after clearing monitor, config and plan. The final state
     * therefore has null distance, radius and destination but keeps the last fix count, accuracy
     * and source.
     */
    private fun baseState(phase: String): Map<String, Any?> = mapOf(
        "phase" to phase,
        "distance" to monitor?.distanceMeters,
        "radius" to config?.radiusM,
        "destination" to config?.name,
        "simulated" to (config?.simulate == true),
        "test" to (testRinging || testPending != null),
        "fixCount" to fixCount,
        "lastFixAt" to lastFixAt,
        "accuracy" to lastAccuracy?.toDouble(),
        "source" to source,
        "error" to lastError,
        "serviceRunning" to running,
        "powerMode" to powerModeLabel(),
        "intervalMs" to plan?.intervalMs,
        "geofence" to geofenceActive,
        "speed" to speedMps,
        "updatedAt" to System.currentTimeMillis(),
    )

    /**
     * Cancels every timer, silences the alarm, and unregisters location and the geofence. It then
     * clears trip state and the saved config, so a later null-intent restart does not resume.
     * Finally it publishes endPhase ("finished" after a completed trip) and stops. baseState must
     * come after the fields are cleared.
     */
    private fun stopEverything(endPhase: String = "idle") {
        testPending?.let { main.removeCallbacks(it) }
        testPending = null
        testRinging = false
        main.removeCallbacks(ringTimeout)
        main.removeCallbacks(geofenceConfirm)
        main.removeCallbacks(snoozeTick)
        silence()
        stopLocation()
        removeGeofence()
        monitor = null
        config = null
        plan = null
        TripStateStore.saveConfig(this, null)
        TripStateStore.publish(this, baseState(endPhase))
        stopForeground(STOP_FOREGROUND_REMOVE)
        wakeLock?.takeIf { it.isHeld }?.release()
        stopSelf()
    }

    /**
     * Also cancels simStep, so simulated trips stop moving through the same path as real ones.
     */
    private fun stopLocation() {
        fusedCallback?.let { runCatching { LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it) } }
        fusedCallback = null
        lmListener?.let { runCatching { (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(it) } }
        lmListener = null
        main.removeCallbacks(simStep)
    }

    /**
     * Every SIM_STEP_MS it moves the fake position SIM_STEP_M closer, or the rest of the way, by
     * interpolating lat and lon linearly. For example, 3000 m out gives a fraction of 0.1, and 200
     * m out gives 1, landing exactly on the destination. It reposts itself until stopLocation
     * removes it.
     */
    private val simStep = object : Runnable {
        override fun run() {
            val cfg = config ?: return
            // Move toward the destination by at most SIM_STEP_M per step.
            val dist = TripMonitorKt.haversineMeters(simLat, simLon, cfg.lat, cfg.lon)
            // Within 1 m the position stops moving, but the same point keeps being reported every
            // step.
            if (dist > 1.0) {
                val fraction = minOf(1.0, SIM_STEP_M / dist)
                simLat += (cfg.lat - simLat) * fraction
                simLon += (cfg.lon - simLon) * fraction
            }
            onFix(
                Location("simulated").apply {
                    latitude = simLat
                    longitude = simLon
                    accuracy = 5f
                    time = System.currentTimeMillis()
                },
                "simulated",
            )
            main.postDelayed(this, SIM_STEP_MS)
        }
    }

    /**
     * One wake lock is created lazily and reused. It is not reference-counted, so a single release
     * frees it however many times wakeFor ran.
     */
    private fun wakeFor(timeoutMs: Long) {
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = wakeLock ?: pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CommuteAlarm:trip")
            .apply { setReferenceCounted(false) }
            .also { wakeLock = it }
        lock.acquire(timeoutMs)
    }

    private fun hasPerm(name: String): Boolean =
        ContextCompat.checkSelfPermission(this, name) == PackageManager.PERMISSION_GRANTED

    /**
     * Below 1000 m the value is truncated to whole meters (999.9 gives "999 m"); from 1000 m it
     * shows one decimal of km (1500 gives "1.5 km"). Locale.US keeps the dot as the separator.
     */
    private fun fmtDist(meters: Double): String =
        if (meters < 1000) "${meters.toInt()} m" else String.format(Locale.US, "%.1f km", meters / 1000)

    /**
     * A missing EXTRA_LAT means the intent carries no trip. Other extras default to name
     * "destination", radius 10000 m and simulate false; startedAt is not passed, so it takes
     * Config's default.
     */
    private fun Intent.toConfig(): TripStateStore.Config? {
        if (!hasExtra(EXTRA_LAT)) return null
        return TripStateStore.Config(
            lat = getDoubleExtra(EXTRA_LAT, 0.0),
            lon = getDoubleExtra(EXTRA_LON, 0.0),
            name = getStringExtra(EXTRA_NAME) ?: "destination",
            radiusM = getDoubleExtra(EXTRA_RADIUS, 10_000.0),
            simulate = getBooleanExtra(EXTRA_SIMULATE, false),
        )
    }

    // ---- State ---------------------------------------------------------------
    private var config: TripStateStore.Config? = null
    /**
     * Null whenever no trip runs; most handlers and timers return early on null.
     */
    private var monitor: TripMonitor? = null
    /**
     * Initialized in onCreate, before any command can ring or silence.
     */
    private lateinit var alarm: AlarmPlayer
    /**
     * The last plan given to applyPlan, compared through sameRequestAs to skip redundant
     * re-registration.
     */
    private var plan: TrackingPolicy.Plan? = null

    /**
     * applyPlan treats updates as registered when either this or lmListener is non-null.
     */
    private var fusedCallback: LocationCallback? = null
    private var lmListener: LocationListener? = null
    private var useLocationManager = false // latched after a fused-provider failure
    /**
     * Kept so removeGeofence can unregister with the same PendingIntent.
     */
    private var geofenceIntent: PendingIntent? = null
    private var geofenceActive = false
    private var wakeLock: PowerManager.WakeLock? = null

    private var fixCount = 0
    /**
     * The previous fix, used to derive speed when a fix reports none.
     */
    private var lastFix: Location? = null
    private var lastFixAt: Long? = null
    private var lastAccuracy: Float? = null
    private var speedMps: Double? = null
    private var source = "-"
    private var lastError: String? = null
    /**
     * Counts unanswered rings since the last user snooze or trip start.
     */
    private var autoSnoozes = 0

    /**
     * Non-null only between scheduleTest and the moment the test fires.
     */
    private var testPending: Runnable? = null
    private var testRinging = false

    /**
     * The simulated position, used only when config.simulate is set.
     */
    private var simLat = 0.0
    private var simLon = 0.0

    /**
     * One handler on the main looper for all timers. removeCallbacks matches by Runnable instance,
     * so each timer is held in a field.
     */
    private val main = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "CommuteAlarm.Service"
        // Actions that onStartCommand dispatches on; a null action is handled like ACTION_START.
        const val ACTION_START = "com.norrorel.commutealarm.START"
        const val ACTION_SNOOZE = "com.norrorel.commutealarm.SNOOZE"
        const val ACTION_DISMISS = "com.norrorel.commutealarm.DISMISS"
        const val ACTION_STOP = "com.norrorel.commutealarm.STOP"
        const val ACTION_GEOFENCE_ENTER = "com.norrorel.commutealarm.GEOFENCE_ENTER"
        const val ACTION_TEST_ALARM = "com.norrorel.commutealarm.TEST_ALARM"

        // Intent extra keys read by toConfig and by the test-alarm branch.
        const val EXTRA_LAT = "lat"
        const val EXTRA_LON = "lon"
        const val EXTRA_NAME = "name"
        const val EXTRA_RADIUS = "radiusM"
        const val EXTRA_SIMULATE = "simulate"
        const val EXTRA_DELAY = "delaySec"

        private const val GEOFENCE_ID = "destination"
        // 12 h is 43,200,000 ms, used both as the trip cap in onFix and as the geofence expiry.
        const val MAX_TRIP_MS = 12 * 60 * 60 * 1000L
        private const val SNOOZE_TICK_MS = 5_000L

        // How long the alarm rings unanswered before an auto-snooze.
        private const val RING_TIMEOUT_MS = 5 * 60_000L
        // With the 5-minute timeout, the third unanswered ring ends the trip instead of snoozing.
        private const val MAX_AUTO_SNOOZES = 3
        // After a geofence entry, how long to wait for a confirming fix before
        // ringing anyway.
        private const val GEOFENCE_CONFIRM_MS = 45_000L

        private const val SIM_STEP_MS = 2_000L
        private const val SIM_STEP_M = 300.0

        // Volatile so reads from any thread see the latest value; it is written only in onCreate
        // and onDestroy.
        @Volatile var running = false
            private set
    }
}
