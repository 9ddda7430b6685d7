/*
 * Base for the extension's operators: it adds the application id and key parameters, builds a
 * Client from them, resolves the input attribute by name and computes the pause between API
 * requests.
 */
package com.fendedex.textapi.rapidminer.operator

import com.fendedex.textapi.rapidminer.Client
import com.rapidminer.example.{Attribute, ExampleSet}
import com.rapidminer.operator.{Operator, OperatorDescription, UserError}
import com.rapidminer.parameter._

abstract class FENDEDEXOperator(description: OperatorDescription) extends Operator(description) {
  val ParameterIsInputURLAttribute = "input_is_url"

  val inputAttributeDescription = "The attribute holding the text or URL"

  def inputTypeParameter = new ParameterTypeBoolean(ParameterIsInputURLAttribute, "The input is a URL", false)

  def languageParameter = new ParameterTypeCategory("language", "The text's language", Array("en", "de"), 0)

  /**
   * Appends the two credential parameters to the list from the parent, so they follow any it
   * declares.
   */
  override def getParameterTypes(): java.util.List[ParameterType] = {
    val types = super.getParameterTypes
    types.add(new ParameterTypeString("application_id", "Application id"))
    types.add(new ParameterTypeString("application_key", "Application key"))
    types
  }

  def getNewClient = new Client(getParameterAsString("application_id"), getParameterAsString("application_key"))

  def getInputAttribute(exampleSet: ExampleSet, name: String): Either[UserError, Attribute] =
    // Attributes.get gives null for an unknown name; Option turns that into a Left holding a
    // UserError with id fendedex.input_attribute and the name.
    Option(exampleSet.getAttributes.get(name)).toRight(new UserError(this, null, "fendedex.input_attribute", name))

  // The API allows 60 requests a minute.
  def getWaitInMillis(requests: Int): Long = if (requests <= 60) 0 else 60000 / 60
}
