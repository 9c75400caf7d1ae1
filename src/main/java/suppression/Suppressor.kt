/*
 * Attaches suppressed exceptions by calling Throwable.addSuppressed through reflection. The method
 * is looked up once and shared by all instances, and subclasses may override the call or the
 * tracker factory.
 */
package suppression

import java.lang.reflect.Method

abstract class Suppressor {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // If the lookup found no such method, the call is skipped and the exception is not
        // attached.
        SuppressionMethods.instance.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createTracker(): f6.c_2 = f6.b_2()

    class SuppressionMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull { it.name == "addSuppressed" &&
                                                        it.parameterTypes.last() == Throwable::class.java }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }

        companion object {
            val instance = SuppressionMethods()
        }
    }
}
