// Stand-in for RapidMiner Studio, the host program: called members only.
package com.rapidminer.operator

import com.rapidminer.operator.ports.{InputPort, OutputPort, Ports}
import com.rapidminer.parameter.ParameterType
import scala.collection.JavaConverters._

class OperatorDescription(key: String)

abstract class Operator(description: OperatorDescription) {
  val parameters = collection.mutable.Map[String, String]()
  val getInputPorts = new Ports(new InputPort)
  val getOutputPorts = new Ports(new OutputPort)

  def doWork(): Unit

  def getParameterTypes(): java.util.List[ParameterType] = new java.util.ArrayList

  def getParameterAsString(key: String): String =
    parameters.getOrElse(key, getParameterTypes.asScala.find(_.key == key).map(_.default).orNull)

  def getParameterAsBoolean(key: String): Boolean = getParameterAsString(key).toBoolean

  def log(message: String, level: Int): Unit = System.err.println(message)
}

/**
 * The message is the id and arguments joined by spaces; RapidMiner builds it from the text
 * registered for the id.
 */
class UserError(operator: Operator, cause: Throwable, errorId: String, args: AnyRef*)
  extends Exception((errorId +: args).mkString(" "), cause)
