/*
 * Verifies at runtime that the app's signing certificate matches an embedded value and kills the
 * process when it does not. verifyIntegrity gets the certificate text from getSafeSignature, which
 * returns an empty string if the package manager's inner "mPM" object is a dynamic proxy, if the
 * application class is not named DownloaderApp, or if a superclass name contains "Killer". An
 * empty or short string makes the slice throw, and the catch then halts. The slice is compared
 * either in full or, on even-millisecond calls, by a random-length prefix.
 */
package app.integrity

import android.content.Context
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import java.util.Arrays
import kotlin.random.Random

object IntegrityGuard {
    /**
     * Time-seeded; it only picks how long a prefix verifyIntegrity compares.
     */
    private val random = Random(System.currentTimeMillis())

    /**
     * Kills its own pid, then exits the JVM, so callers never run past this call; the throw is
     * reached only if both return.
     */
    private fun haltProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun getSafeSignature(context: Context): String {
        return try {
            if (isPackageManagerProxied(context)) return ""
            if (isCheckTamperedProcess(context)) return ""
            readSignature(context)
        } catch (exception: Exception) {
            ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        return try {
            // Reads the private "mPM" field by reflection; a missing field throws and counts as
            // not proxied.
            val declaredField = context.packageManager.javaClass.getDeclaredField("mPM")
            declaredField.isAccessible = true
            Proxy.isProxyClass(declaredField[context.packageManager].javaClass)
        } catch (exception: Exception) {
            exception.printStackTrace()
            false
        }
    }

    private fun isCheckTamperedProcess(context: Context): Boolean {
        val applicationContext = context.applicationContext
        // Any application class not named exactly DownloaderApp counts as tampered, before
        // superclasses are checked.
        if (applicationContext.javaClass.simpleName != "DownloaderApp") return true
        var superclass = applicationContext.javaClass.superclass
        while (superclass != null && superclass.name != "android.app.Application") {
            if (superclass.name.contains("Killer")) return true
            superclass = superclass.superclass
        }
        return false
    }

    private fun readSignature(context: Context): String {
        return try {
            // Flag 64 is PackageManager.GET_SIGNATURES; a null signature array throws here, which
            // getSafeSignature turns into an empty string.
            context.packageManager.getPackageInfo(context.packageName, 64).signatures!![0].toCharsString()
        } catch (exception: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // Kills the process when a slice of the signing certificate does not match the expected value
    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            // substring(1813, 1844) takes 31 characters, the same length as the constant below; a
            // shorter signature throws and is halted by the catch.
            val charsBytes = getSafeSignature(context).substring(1813, 1844).toByteArray(Charsets.UTF_8)
            val bytesSigning2 = "10009e9c90140e31474b43a27ae4abf".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L == 0L) {
                var value = 134217728
                // With 31 bytes the bound is nextInt(0, 15), so 0 to 14, and the inclusive range
                // checks 1 to 15 leading bytes; e.g. a draw of 4 compares indices 0 to 4.
                for (i in 0..random.nextInt(0, charsBytes.size / 2)) {
                    if (charsBytes[i] != bytesSigning2[i]) {
                        value = 16
                        break
                    }
                }
                // value starts equal to 0x8000000, so the xor is zero only when no byte differed;
                // a mismatch leaves 16, which halts.
                if (value xor 0x8000000 != 0) haltProcess()
                return
            }
            if (!Arrays.equals(bytesSigning2, charsBytes)) haltProcess()
        } catch (exception: Exception) {
            exception.printStackTrace()
            haltProcess()
        }
    }
}
