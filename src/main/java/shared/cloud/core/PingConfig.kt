package shared.cloud.core

/**
 * Ping thresholds in ms: below level 1 is good, below level 2 is normal.
 */
object PingConfig {
    private val levels = intArrayOf(50, 100)

    fun getPingByLevel(level: Int): Int = levels[level - 1]
}
