// Stand-in for the Fendedex Text API, answering from a few patterns in the text it is sent, 403 without a key.
// Start: mvn -q compile exec:java -Dexec.mainClass=textapi.TextApiStandIn -Dexec.args=8090
package textapi

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import java.net.{InetSocketAddress, URLDecoder}
import scala.io.Source
import spray.json._
import spray.json.DefaultJsonProtocol._

object TextApiStandIn {
  val entities = Map("email" -> "[\\w.+-]+@\\w+(\\.\\w+)+", "url" -> "https?://\\S+\\w", "money" -> "\\$\\d+(\\.\\d\\d)?")
  val concepts = Map("Person" -> "(?:Mr|Ms|Dr)\\.? ([A-Z]\\w*)", "City" -> "\\bin ([A-Z]\\w*)", "Company" -> "(\\w+) (?:Inc|Ltd)\\b")

  def main(args: Array[String]): Unit = start(args(0).toInt)

  def start(port: Int): HttpServer = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/api/v1/", answer _)
    server.start()
    server
  }

  def answer(exchange: HttpExchange): Unit = {
    val form = Source.fromInputStream(exchange.getRequestBody, "UTF-8").mkString.split("&")
      .map(_.split("=", 2).map(URLDecoder.decode(_, "UTF-8"))).map(p => p(0) -> p(1)).toMap
    val text = form.getOrElse("text", "")
    lazy val json = exchange.getRequestURI.getPath.split("/").drop(3) match {
      case Array("entities") =>
        Map("entities" -> entities.map { case (t, p) => t -> p.r.findAllIn(text).toList }.filter(_._2.nonEmpty)).toJson
      case Array("concepts") => Map("concepts" -> (for ((t, p) <- concepts; m <- p.r.findAllMatchIn(text))
        yield "http://dbpedia.org/resource/" + m.group(1) -> JsObject("surfaceForms" -> List(Map("string" -> m.group(1)))
          .toJson, "types" -> List("http://dbpedia.org/ontology/" + t).toJson))).toJson
      case Array("extract") => Map("article" -> form.get("url").fold(form("html"))(Source.fromURL(_, "UTF-8").mkString)
        .replaceAll("<[^>]*>", " ").trim).toJson
      case Array("absa", domain) => JsObject("text" -> text.toJson, "domain" -> domain.toJson, "aspects" -> (for {
        sentence <- text.split("(?<=[.!?]) ").toList
        m <- "(?i)\\bthe (\\w+)".r.findAllMatchIn(sentence)
      } yield Map("aspect" -> m.group(1), "polarity" -> (if (sentence.matches("(?i).*\\b(good|great)\\b.*")) "positive"
        else if (sentence.matches("(?i).*\\b(bad|poor)\\b.*")) "negative" else "neutral"))).toJson)
    }
    val key = exchange.getRequestHeaders.getFirst("x-fendedex-textapi-application-key")
    // Any non-empty key header is accepted here, whereas the real service checks the key's value;
    // json is lazy, so it is built only when a key is present.
    val (code, body) = if (key == null || key.isEmpty) (403, "Authentication failed") else (200, json.compactPrint)
    exchange.sendResponseHeaders(code, 0)
    exchange.getResponseBody.write(body.getBytes("UTF-8"))
    exchange.close()
  }
}
