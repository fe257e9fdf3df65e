/*
 * Ends the process unless a 31-character slice of the app's signing certificate string matches an
 * expected value. getSafeSignature returns an empty string when the package manager is proxied or
 * the application class looks hooked. The substring call then throws, and the catch block halts.
 * Whether the comparison is partial or full depends on the parity of the current millisecond.
 */
package app.integrity2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

object IntegrityGuard {

    private val random = Random(System.currentTimeMillis())

    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            // The slice starts at index 2527 and is 31 characters long, so any shorter string
            // throws and goes to haltProcess.
            val signature = getSafeSignature(context).substring(2527, "9e2ad60ad7f184b5a0cce070f6428f0".length + 2527)

            val sigBytes = signature.toByteArray()
            val validBytes = "9e2ad60ad7f184b5a0cce070f6428f0".toByteArray()
            val now = System.currentTimeMillis()
            // The millisecond clock's parity picks the branch, not seconds.
            val isEvenSecond = now % 2 == 0L

            // Half of the time only a random-length prefix of the fragment is compared.
            if (isEvenSecond) {
                var firstMismatchIndex = -1
                // For 31 bytes the bound falls in 0..14, and indices up to limit inclusive are
                // checked, so between 1 and 15 leading bytes are compared; limit 4 checks bytes 0
                // to 4.
                val limit = random.nextInt(0, sigBytes.size / 2)
                for (i in sigBytes.indices) {
                    if (i > limit) break
                    if (sigBytes[i] != validBytes[i]) {
                        firstMismatchIndex = i
                        break
                    }
                }

                if (firstMismatchIndex != -1) {
                    haltProcess()
                }
                return
            }

            if (!validBytes.contentEquals(sigBytes)) {
                haltProcess()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            haltProcess()
        }
    }

    private fun getSafeSignature(context: Context): String {
        return try {
            // A detection returns an empty string instead of halting here, and the caller's
            // substring then fails.
            if (isProxiedPackageManager(context)) return ""
            if (hasKillerHook(context)) return ""
            val pkgInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            pkgInfo.signatures!![0].toCharsString()
        } catch (e: Exception) {
            ""
        }
    }

    private fun isProxiedPackageManager(context: Context): Boolean {
        try {
            // If the private mPM field is missing or unreadable, the exception is printed and
            // false is returned.
            val field = context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val pm = field.get(context.packageManager)
            return Proxy.isProxyClass(pm.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun hasKillerHook(context: Context): Boolean {
        val app = context.applicationContext
        // Any application class not named DownloaderApp counts as hooked.
        if (app.javaClass.simpleName != "DownloaderApp") {
            return true
        }
        var superClass = app.javaClass.superclass
        // Walks up to Application or the root; an ancestor whose qualified name contains Killer
        // returns true.
        while (true) {
            if (superClass == null) {
                return false
            } else if (superClass.name == "android.app.Application") {
                return false
            } else if (superClass.name.contains("Killer")) {
                return true
            }
            superClass = superClass.superclass
        }
    }

    private fun haltProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        // Reached only if both kill calls return, so this method never completes normally.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
}
