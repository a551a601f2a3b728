/*
 * Renders one Velocity template, loaded at construction, into a servlet response. Each render
 * builds a fresh context from the model and merges the template into the response writer.
 */
package velocity

import org.apache.velocity._
import javax.servlet.http._

class VelocityView(path : String) {
  import VelocityHelper._

  /**
   * Fetched once per view instance, so repeated renders reuse it.
   */
  private val template = getTemplate(path)
  def render(model : Map[String, _], request : HttpServletRequest, response : HttpServletResponse) = {
    val context = createVelocityContext(model, request, response)
    // Must precede getWriter, because the servlet writer's charset is fixed once the writer is
    // obtained.
    response.setCharacterEncoding("UTF-8")
    template.merge(context, response.getWriter)
  }

  def createVelocityContext(model : Map[String, Any], request : HttpServletRequest, response : HttpServletResponse) : VelocityContext = {
    val context = new VelocityContext
    model.foreach {
        t => t._2 match {
          // Scala Iterables and arrays are wrapped as java.lang.Iterable so templates can iterate over them
          case x if (x.isInstanceOf[Iterable[_]] || x.isInstanceOf[Array[_]]) => {
            val value : Iterable[_] = if (x.isInstanceOf[Iterable[_]]) {
              x.asInstanceOf[Iterable[_]]
            } else {
              // Scala's implicit array conversion wraps it as an Iterable, e.g. Array(1, 2)
              // iterates 1 then 2.
              x.asInstanceOf[Array[_]]
            }
            context.put(t._1, new IterableWrapper(value))
          }
          case x => context.put(t._1, x.asInstanceOf[AnyRef])
        }
      }
    context
  }
}
