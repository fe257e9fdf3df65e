/*
 * Verifies at runtime that the app's signing signature matches an embedded value, and ends the
 * process when it does not. verifyIntegrity is the only public entry point and gets the signature
 * through readSignature. readSignature returns an empty string if the package manager's internal
 * field looks proxied or the Application class looks replaced, so either case ends in a failed
 * comparison. About half the time, chosen by whether the current millisecond is even, only a
 * random-length prefix is compared, using the shared timeSource generator.
 */
package app.integrity3

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random

object IntegrityChecker {
    /**
     * Seeded once from the clock; its only use is picking the prefix length in verifyIntegrity.
     */
    private val timeSource: Random = Random(System.currentTimeMillis())

    private fun haltProcess() {
        Process.killProcess(Process.myPid())
        System.exit(0)
        // Reached only if neither killProcess nor exit stops the thread; the throw keeps the
        // method from returning to its caller.
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }


    /************ injection protect start  */
    private fun readSignature(context: Context): String {
        // Any tampering check that fires, or any exception, yields an empty string;
        // verifyIntegrity cannot take a substring of that, so it halts.
        try {
            if (isPackageManagerProxied(context)) {
                return ""
            }
            if (isHookedApplication(context)) {
                return ""
            }
            return getSignatureString(context)
        } catch (e: Exception) {
            return ""
        }
    }

    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            //Reads the private field mPM of the package manager
            @SuppressLint("PrivateApi") val field =
                context.packageManager.javaClass.getDeclaredField("mPM")
            field.isAccessible = true
            val `object` = field.get(context.packageManager)
            //If mPM is an instance of a Proxy class, it is proxied
            if (Proxy.isProxyClass(`object`.javaClass)) {
                return true
            }
        } catch (e: Exception) {
            // A missing field or a failed access counts as not proxied.
            e.printStackTrace()
        }
        return false
    }

    //Checks whether the Application class was replaced or extends a class named with "Killer"
    private fun isHookedApplication(context: Context): Boolean {
        val appContext: Context = context.getApplicationContext()
        // Any application class whose simple name is not exactly DownloaderApp is treated as
        // hooked.
        if ("DownloaderApp" != appContext.javaClass.simpleName) {
            return true
        }
        var superClass: Class<*>? = appContext.javaClass.superclass
        // Walks up the ancestors and stops at android.app.Application or the top of the hierarchy,
        // so the name of Application itself is never checked.
        while (superClass != null && "android.app.Application" != superClass.name) {
            val superClassName = superClass.name
            if (superClassName.contains("Killer")) {
                return true
            }
            superClass = superClass.superclass
        }
        return false
    }

    private fun getSignatureString(context: Context): String {
        var signatureString = ""
        try {
            val info: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // Takes the hex character form of the first signature; a null array throws here, and
            // readSignature turns that into an empty string.
            signatureString = info.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return signatureString
    }
    /************ injection protect end  */
    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            val signatureStr: String = readSignature(context)
            // Cuts 31 characters; a signature string shorter than 2823 characters throws, and the
            // catch below turns that into a halt.
            val signature: String = signatureStr.substring(2792, 2823)
            val sig = signature.toByteArray()
            val st = "b45200611db39019d5f2d07e163c158".toByteArray()
            //On even milliseconds only a prefix of random length is compared
            if (System.currentTimeMillis() % 2 == 0L) {
                var o = 0
                val first = 0
                // With the 31-byte array this is nextInt(0, 15), so indices 0 through last cover
                // between 1 and 15 bytes.
                val last = timeSource.nextInt(first, sig.size / 2)
                for (i in first until (last + 1)) {
                    if (sig[i] != st[i]) {
                        o = 1
                        break
                    }
                }
                if (o != 0) {
                    haltProcess()
                }
                // A matching prefix returns without the full comparison below.
                return
            }
            // On odd milliseconds all bytes are compared, along with the array lengths.
            if (!st.contentEquals(sig)) {
                haltProcess()
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            haltProcess()
        }
    }
}
