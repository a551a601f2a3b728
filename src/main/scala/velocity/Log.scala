/*
 * Routes Velocity engine log messages to java.util.logging, translating Velocity's integer levels
 * into JUL levels.
 */
package velocity

import java.util.logging.Logger
import java.util.logging.Level
import org.apache.velocity.runtime.RuntimeServices
import org.apache.velocity.runtime.log.LogChute

class Log extends LogChute {

    val logger = Logger.getLogger(getClass.getName)

    def init(rs: RuntimeServices) {}

    /**
     * Shared by both log methods and isLevelEnabled, so level checks match what is actually
     * logged, e.g. DEBUG_ID becomes CONFIG.
     */
    private def intToLevel(l: Int) = l match {
      case LogChute.TRACE_ID => Level.FINE
      case LogChute.DEBUG_ID => Level.CONFIG
      case LogChute.INFO_ID => Level.INFO
      case LogChute.WARN_ID => Level.WARNING
      case LogChute.ERROR_ID => Level.SEVERE
      // Any unrecognised level id falls back to FINEST.
      case _ => Level.FINEST
    }

    def log(level: Int, message: String, t: Throwable) {
      logger.log(intToLevel(level), message, t)
    }

    def log(level: Int, message: String) {
      logger.log(intToLevel(level), message)
    }

    def isLevelEnabled(level: Int) = logger.isLoggable(intToLevel(level))
}
