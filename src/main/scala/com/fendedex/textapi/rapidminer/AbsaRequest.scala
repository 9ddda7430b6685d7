/*
 * Describes a request to a domain-specific ABSA endpoint whose reply is read as AbsaResponse.
 */
package com.fendedex.textapi.rapidminer

import java.net.URL

case class AbsaRequest(text: Option[String], url: Option[URL], domain: String)
  extends Input[AbsaResponse] {

  val endpoint = s"/absa/$domain"

  /**
   * When both are set, url takes precedence and text is not sent.
   */
  def paramsToSeq: Seq[(String, String)] = url
    .fold(Seq("text" -> text.getOrElse(""))) { u => Seq("url" -> u.toString) }
}
