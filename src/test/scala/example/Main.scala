package example

import javax.servlet.http._
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.servlet.ServletContextHandler
import velocity.VelocityView

// Jetty hosts the example: it stands in for the servlet container that runs the library in an app.
class HelloServlet extends HttpServlet {
  private val view = new VelocityView("hello.vm")

  override def doGet(request : HttpServletRequest, response : HttpServletResponse) {
    response.setContentType("text/html")
    view.render(Map("name" -> request.getParameter("name"), "items" -> request.getParameterValues("item")), request, response)
  }
}

object Main {
  def start(port : Int) : Server = {
    val server = new Server(port)
    val context = new ServletContextHandler
    context.addServlet(classOf[HelloServlet], "/")
    server.setHandler(context)
    server.start
    server
  }

  def main(args : Array[String]) {
    start(8080).join
  }
}
