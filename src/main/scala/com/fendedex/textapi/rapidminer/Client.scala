/*
 * Runs an Input request with fixed credentials and converts the JSON reply to the requested type,
 * turning failures into a RapidMiner UserError or a log entry.
 */
package com.fendedex.textapi.rapidminer

import com.rapidminer.operator.Operator
import com.rapidminer.operator.UserError
import scala.util.{ Failure, Success, Try }
import spray.json._

class Client(appId: String, appKey: String) {
  val c = Credentials(appId, appKey)

  def process[O: JsonReader](in: Input[O])(operator: Operator): Option[O] =
    in.fetched(c) match {
      case Success(s) =>
        // A body that doesn't match O yields None instead of throwing.
        Try(s.convertTo[O]).toOption

      // A 403 aborts the operator, while 429 and other failures are only logged and return None.
      case Failure(e @ AuthenticationError(_)) =>
        throw new UserError(operator, e, "fendedex.auth")

      case Failure(e @ AuthorizationError(_)) =>
        operator.log(s"[FENDEDEX] ${e.getMessage}", 6)
        None

      case Failure(e) =>
        operator.log(s"[FENDEDEX] ${e.getMessage}", 5)
        None
    }
}
