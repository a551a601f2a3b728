/*
 * Checks that a VelocityView lets a template loop over a Scala List twice, that a missing template
 * throws and logs a SEVERE record naming it, that Log.isLevelEnabled matches whether Log.log
 * actually emits, and that the example server serves UTF-8 HTML. The records helper taps a
 * java.util.logging logger by adding a handler.
 */
package velocity

import java.io.StringWriter
import java.net.{HttpURLConnection, URL}
import java.util.logging.{Handler, Level, LogRecord, Logger}
import org.apache.velocity.exception.ResourceNotFoundException
import org.apache.velocity.runtime.log.LogChute
import org.eclipse.jetty.server.ServerConnector
import org.junit.Assert._
import org.junit.Test
import scala.collection.mutable.ListBuffer
import scala.io.Source

class VelocityViewTest {
  /**
   * Gathers each record published after this call; the handler is never removed.
   */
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
    // "ab|ab" shows both passes saw both items; trim ignores the template's surrounding
    // whitespace.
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
    // 42 is outside the LogChute constants, so an unknown id is checked too.
    for (id <- Seq(LogChute.TRACE_ID, LogChute.DEBUG_ID, LogChute.INFO_ID, LogChute.WARN_ID, LogChute.ERROR_ID, 42)) {
      received.clear
      log.log(id, "message")
      assertEquals("level " + id, log.isLevelEnabled(id), received.nonEmpty)
    }
    // A null level makes the logger inherit its parent's level again.
    log.logger.setLevel(null)
  }

  @Test def exampleServesPageAsUtf8 {
    // Port 0 lets the OS pick a free port, read back from the connector below.
    val server = example.Main.start(0)
    try {
      val port = server.getConnectors()(0).asInstanceOf[ServerConnector].getLocalPort
      val connection = new URL("http://localhost:" + port + "/?name=Zo%C3%AB&item=a&item=b").openConnection.asInstanceOf[HttpURLConnection]
      assertTrue(connection.getContentType.toLowerCase.contains("charset=utf-8"))
      val body = Source.fromInputStream(connection.getInputStream, "UTF-8").mkString
      assertTrue(body, body.contains("Hello, Zoë") && body.contains("<li>a</li>") && body.contains("<li>b</li>"))
    } finally {
      server.stop
    }
  }
}
