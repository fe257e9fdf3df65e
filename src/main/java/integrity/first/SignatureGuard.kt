package integrity.first

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import kotlin.random.Random

/**
 * Runtime integrity check of the application environment.
 *
 * <p>This utility performs several checks to detect tampering with the
 * PackageManager or an unexpected application class. If any check fails the
 * current process will be forcibly terminated.</p>
 *
 * <ul>
 *     <li>Inspects {@code PackageManager.mPM} for dynamic proxies</li>
 *     <li>Checks the application class name and its superclasses</li>
 *     <li>Compares a fragment of the signing certificate with the expected one</li>
 * </ul>
 */
object SignatureGuard {

    // Seeded with the start time; picks how many bytes the quick check compares.
    private val key: Random = Random(System.currentTimeMillis())

    /**
     * Reads the application signature or returns an empty string
     * when environment interference is detected.
     */
    private fun readSignatureOrEmpty(context: Context): String {
        return try {
            if (isHookedPackageManager(context)) {
                ""
            } else if (isInjectedApp(context)) {
                ""
            } else {
                readSignature(context)
            }
        } catch (e: Exception) {
            ""
        }
    }

    private fun isHookedPackageManager(context: Context): Boolean {
        return try {
            val mPm = context.packageManager.javaClass.getDeclaredField("mPM").apply { isAccessible = true }.get(context.packageManager)
            Proxy.isProxyClass(mPm.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun isInjectedApp(context: Context): Boolean {
        val appCls = context.applicationContext.javaClass
        var cls: Class<*> = appCls
        if (appCls.simpleName != "DownloaderApp") {
            return true
        }
        while (cls.superclass != null && cls.superclass.name != "android.app.Application") {
            cls = cls.superclass
            if (cls.name.contains("Killer")) {
                return true
            }
        }
        return false
    }

    private fun readSignature(context: Context): String {
        return try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            packageInfo.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Compares a fragment of the signing certificate with the expected value.
     * On a mismatch or any error the process is terminated immediately.
     */
    @JvmStatic
    fun verify(context: Context) {
        try {
            val raw = readSignatureOrEmpty(context).substring(1761, 1792).toByteArray()
            val expected = "3040530030101ff300d06092a864886"
                .toByteArray()

            // Either a prefix of random length or the whole fragment is compared.
            if (System.currentTimeMillis() % 2 == 0L) {
                val half = raw.size / 2
                val limit = key.nextInt(0, half)
                var equality = 134217728
                for (i in 0..limit) {
                    if (raw[i] != expected[i]) {
                        equality = 16
                        break
                    }
                }
                if (equality xor 134217728 != 0) {
                    killProcess()
                }
            } else {
                if (!expected.contentEquals(raw)) {
                    killProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            killProcess()
        }
    }

    /** Forcefully terminate the current process. */
    private fun killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
}
