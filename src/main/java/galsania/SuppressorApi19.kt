/*
 * Attaches a suppressed exception directly when the runtime reports API level 19 or higher, and
 * otherwise falls back to the reflective path in Suppressor.
 */
package galsania

import android.annotation.SuppressLint
import suppression.Suppressor

abstract class SuppressorApi19: Suppressor() {

    class SdkVersion {
        val sdkInt: Int?

        init {
            // Reads SDK_INT reflectively. Any failure, a non-Int value, or a value of zero or less
            // leaves sdkInt null.
            sdkInt =
                runCatching {
                    @SuppressLint("PrivateApi")
                    val buildClass = Class.forName("android.os.Build\$VERSION")
                    buildClass.getField("SDK_INT").get(null) as? Int
                }
                    .getOrNull()
                    ?.takeIf { it > 0 }
        }

        companion object {
            val instance = SdkVersion()
        }
    }

    /**
     * An unknown level counts as high enough: with sdkInt null, 19.isSdkAtLeast is true; with
     * sdkInt 18 it is false.
     */
    private val Int.isSdkAtLeast: Boolean
        get() = with(SdkVersion.instance.sdkInt) {
            this == null || this >= this@isSdkAtLeast
        }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        when {
            19.isSdkAtLeast -> cause.addSuppressed(exception)
            else -> super.addSuppressed(cause, exception)
        }
    }
}
