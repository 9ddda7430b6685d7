/*
 * Defines the calls made to the text API. Each request case class names its endpoint path and the
 * form parameters to send, and is typed by the response class its JSON body decodes into through
 * the spray-json formats in MyJsonProtocol. The two exceptions carry authentication and
 * authorization failures.
 */
package com.fendedex.textapi.rapidminer

import java.net.URL
import spray.json.DefaultJsonProtocol

case class AuthenticationError(message: String) extends Exception(message)

case class AuthorizationError(message: String) extends Exception(message)

case class EntitiesRequest(text: String) extends Input[EntitiesResponse] {
  val endpoint = "/entities"

  def paramsToSeq: Seq[(String, String)] = Seq("text" -> text)
}

case class ConceptsRequest(text: String) extends Input[ConceptsResponse] {
  val endpoint = "/concepts"

  def paramsToSeq: Seq[(String, String)] = Seq("text" -> text)
}

case class ExtractRequest(url: Option[URL], html: Option[String]) extends Input[ExtractResponse] {
  val endpoint = "/extract"

  /**
   * The URL wins when both are set; with neither, html is sent empty, so url None and html None
   * give Seq("html" -> "").
   */
  def paramsToSeq: Seq[(String, String)] = url
    .fold(Seq("html" -> html.getOrElse(""))) { u => Seq("url" -> u.toString) }
}

case class ExtractResponse(article: String)
case class EntitiesResponse(entities: Map[String, List[String]])
case class SurfaceForm(string: String)
case class Concept(surfaceForms: List[SurfaceForm], types: List[String])
case class ConceptsResponse(concepts: Map[String, Concept])
case class Aspect(aspect: String, polarity: String)
case class AbsaResponse(text: String, domain: String, aspects: List[Aspect])

object MyJsonProtocol extends DefaultJsonProtocol {
  implicit val extractFormat = jsonFormat1(ExtractResponse)
  implicit val entitiesFormat = jsonFormat1(EntitiesResponse)
  implicit val surfaceFormFormat = jsonFormat1(SurfaceForm)
  /**
   * Declared after surfaceFormFormat, which it takes implicitly; an implicit val read before its
   * initialisation in this object would be null, so conceptsFormat and absaFormat likewise stay
   * below what they use.
   */
  implicit val conceptFormat = jsonFormat2(Concept)
  implicit val conceptsFormat = jsonFormat1(ConceptsResponse)
  implicit val aspectFormat = jsonFormat2(Aspect)
  implicit val absaFormat = jsonFormat3(AbsaResponse)
}
