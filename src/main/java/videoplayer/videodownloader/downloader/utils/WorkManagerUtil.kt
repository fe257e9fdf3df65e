/*
 * Schedules a one-time background job that shows a reminder notification, and supplies the worker
 * that runs it. scheduleDailyWork computes the delay from a stored timestamp and gets a
 * WorkManager, initializing it if needed. It then enqueues RegularWorker under a single unique
 * name, so each call replaces any pending run.
 */
package videoplayer.videodownloader.downloader.utils

import android.content.Context
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ids.CipherStrings
import app.ads2.AdConfig
import app.download.support.ReminderNotifier
import app.util2.AppConfig
import app.util2.DiagnosticLogger
import java.util.Calendar
import java.util.concurrent.TimeUnit

object WorkManagerUtil {
    private fun getWorkManager(context: Context): WorkManager? {
        // getInstance throws IllegalStateException when WorkManager is not initialized; it is then
        // initialized with a default configuration. Any failure there returns null, and the caller
        // skips scheduling.
        return try {
            WorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            try {
                val config = Configuration.Builder()
                    .build()
                WorkManager.initialize(context, config)
                WorkManager.getInstance(context)
            } catch (e2: Throwable) {
                e2.printStackTrace()
                null
            }
        }
    }


    /**
     * Schedules [RegularWorker] for 20:00 on the day after the stored time.
     */
    fun scheduleDailyWork(context: Context) {
        // No job is scheduled while native ads are disabled.
        if (!AdConfig.isNativeAdEnabled(context)) {
            return
        }
        val calendar = Calendar.getInstance()
        // Starts from the stored timestamp, moves to 20:00:00 that day, then goes one day ahead.
        // For example, a value at 09:30 on day D gives 20:00 on D+1, and if it is now 14:00 on D,
        // the delay is 30 hours.
        calendar.setTimeInMillis(
            AppConfig.getInstance(context).getBudget()
        )
        calendar.set(Calendar.HOUR_OF_DAY, 20)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val current = Calendar.getInstance()
        // Holds milliseconds; a target already in the past, meaning a stored time older than about
        // a day, skips scheduling.
        val delaySeconds: Long = calendar.getTimeInMillis() - current.getTimeInMillis()
        if (delaySeconds <= 0) {
            return
        }
        val workManager = getWorkManager(context) ?: return
        var delay = delaySeconds
        if (AppConfig.getInstance(context).isInitialized()) {
            // When isInitialized reports true, the computed delay is replaced by a fixed two
            // minutes.
            delay = TimeUnit.MINUTES.toMillis(2)
        }
        DiagnosticLogger.log(context, CipherStrings.decrypt("", "") + delay + CipherStrings.decrypt("", ""))
        val request: OneTimeWorkRequest = OneTimeWorkRequest.Builder(RegularWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .build()
        workManager
            .enqueueUniqueWork(CipherStrings.decrypt("", ""), ExistingWorkPolicy.REPLACE, request)
    }

    class RegularWorker(
        context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {
        public override fun doWork(): Result {
            DiagnosticLogger.log(applicationContext, CipherStrings.decrypt("", ""))
            ReminderNotifier.showReminder(applicationContext)
            // Always reports success, so WorkManager never retries, and the job does not
            // reschedule itself here.
            return Result.success()
        }
    }
}
