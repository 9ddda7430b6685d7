/*
 * Base for API requests: subclasses supply endpoint and form fields, and fetched posts them with
 * credentials, returning parsed JSON or a typed failure.
 */
package com.fendedex.textapi.rapidminer

import scala.util.{ Failure, Try }
import scalaj.http.HttpResponse
import spray.json._

trait Input[Out] {
  /**
   * The fendedex.api.url system property can override this.
   */
  val baseUri: String = sys.props.getOrElse("fendedex.api.url", "https://api.fendedex.com/api/v1")

  val endpoint: String

  /**
   * Composition runs httpRequest first, then feeds its response to toJsonValue.
   */
  def fetched: Credentials => Try[JsValue] = toJsonValue _ compose httpRequest _

  def httpRequest(credentials: Credentials): HttpResponse[String] =
    // Milliseconds: 5 seconds to connect, 30 seconds to read.
    MyHttp(baseUri + endpoint).timeout(5000, 30000)
      .header("x-fendedex-textapi-application-id", credentials.appId)
      .header("x-fendedex-textapi-application-key", credentials.appKey)
      .postForm(paramsToSeq)
      .asString

  // 403 means bad credentials, 429 means the rate limit was hit; anything else is parsed as JSON
  def toJsonValue(response: HttpResponse[String]): Try[JsValue] = response.code match {
    case 403 => Failure(new AuthenticationError(response.body))
    case 429 => Failure(new AuthorizationError(response.body))
    // A body that isn't JSON becomes a Failure instead of throwing.
    case _ => Try(JsonParser(response.body))
  }

  def paramsToSeq: Seq[(String, String)]
}
