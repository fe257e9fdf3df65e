/*
 * Kills the process unless a 31-character slice of the app's first signing certificate matches a
 * fixed value. verify gets the text from readSignatureOrEmpty, which returns an empty string in
 * three cases: the PackageManager's inner mPM object is a dynamic proxy, the application class is
 * not named DownloaderApp, or a class between it and android.app.Application has Killer in its
 * name. An empty or short string makes substring throw, which also leads to killProcess.
 */
package integrity.second

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.lang.reflect.Proxy
import kotlin.random.Random

/**
 * Runtime security helpers meant to detect tampering with the application
 * environment and to terminate the process when it is found.
 */
object SignatureGuard {

    // Seeded with the start time; picks how many bytes the quick check compares.
    private val key: Random = Random(System.currentTimeMillis())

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
            // Reads the private mPM field by reflection and checks whether its class is a
            // java.lang.reflect.Proxy.
            val mPm = context.packageManager.javaClass.getDeclaredField("mPM").apply { isAccessible = true }.get(context.packageManager)
            Proxy.isProxyClass(mPm.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing field or denied access counts as not hooked, so this check passes.
            false
        }
    }

    private fun isInjectedApp(context: Context): Boolean {
        val appCls = context.applicationContext.javaClass
        var cls: Class<*> = appCls
        if (appCls.simpleName != "DownloaderApp") {
            return true
        }
        // Walks up from the application class, stopping before android.app.Application or at the
        // root class.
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
            // Only the first signer is read; toCharsString gives its encoded form as hex text.
            packageInfo.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * Run the integrity verification. When signs of tampering are detected the
     * process is terminated immediately.
     */
    @JvmStatic
    fun verify(context: Context) {
        try {
            // Indices 1881 to 1912 give 31 characters, the same length as expected.
            val raw = readSignatureOrEmpty(context).substring(1881, 1912).toByteArray()
            val expected = "f688ad5f2f07c80ba57f77e16c9db2e"
                .toByteArray()

            // Either a prefix of random length or the whole fragment is compared.
            if (System.currentTimeMillis() % 2 == 0L) {
                val half = raw.size / 2
                // raw has 31 bytes, so half is 15 and limit falls in 0 to 14; the inclusive loop
                // then compares the first 1 to 15 bytes.
                val limit = key.nextInt(0, half)
                var equality = 134217728
                for (i in 0..limit) {
                    if (raw[i] != expected[i]) {
                        equality = 16
                        break
                    }
                }
                // Non-zero only when a mismatch set equality to 16.
                if (equality xor 134217728 != 0) {
                    killProcess()
                }
            } else {
                // contentEquals also fails when the lengths differ.
                if (!expected.contentEquals(raw)) {
                    killProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a too-short signature string, is handled the same as a
            // mismatch.
            killProcess()
        }
    }

    private fun killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
        // Reached only if both calls above return; the throw stops verify from carrying on.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }
}
