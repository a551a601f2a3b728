/*
 * Loads Velocity settings from a classpath properties file once, at object initialization, and
 * shares one engine.
 */
package velocity

import org.apache.velocity._
import org.apache.velocity.app._
import java.util.Properties

// singleton class
object VelocityHelper {
  private val properties = new Properties
  private val stream = getClass().getClassLoader().getResourceAsStream("velocity/velocity.properties")
  try properties.load(stream) finally stream.close()
  private val engine = new VelocityEngine(properties)

  /**
   * Each lookup goes through the one shared engine and its configured resource loaders.
   */
  def getTemplate(template: String) : Template = engine.getTemplate(template)
}
