package velocity

import java.io.StringWriter
import java.util.logging.{Handler, Level, LogRecord, Logger}
import org.apache.velocity.exception.ResourceNotFoundException
import org.apache.velocity.runtime.log.LogChute
import org.junit.Assert._
import org.junit.Test
import scala.collection.mutable.ListBuffer

class VelocityViewTest {
  private def records(logger : Logger) = {
    val received = new ListBuffer[LogRecord]
    logger.addHandler(new Handler {
      def publish(record : LogRecord) { received += record }
      def flush {}
      def close {}
    })
    received
  }

  @Test def templateLoopsOverScalaListTwice {
    val context = new VelocityView("loop.vm").createVelocityContext(Map("items" -> List("a", "b")), null, null)
    val out = new StringWriter
    VelocityHelper.getTemplate("loop.vm").merge(context, out)
    assertEquals("ab|ab", out.toString.trim)
  }

  @Test def missingTemplateThrowsAndLogsSevere {
    val logger = Logger.getLogger(classOf[Log].getName)
    val received = records(logger)
    try {
      new VelocityView("no-such-template.vm")
      fail("expected ResourceNotFoundException")
    } catch {
      case e : ResourceNotFoundException =>
    }
    assertTrue(received.exists(r => r.getLevel == Level.SEVERE && r.getMessage.contains("no-such-template.vm")))
  }

  @Test def isLevelEnabledAgreesWithLog {
    val log = new Log
    log.logger.setLevel(Level.CONFIG)
    val received = records(log.logger)
    for (id <- Seq(LogChute.TRACE_ID, LogChute.DEBUG_ID, LogChute.INFO_ID, LogChute.WARN_ID, LogChute.ERROR_ID, 42)) {
      received.clear
      log.log(id, "message")
      assertEquals("level " + id, log.isLevelEnabled(id), received.nonEmpty)
    }
    log.logger.setLevel(null)
  }
}
