/*
 * Tags each row of an example set with named entities found in one chosen text attribute. doWork
 * resolves that attribute and adds one string column per entity type. For each row it fetches the
 * text, or the article behind a URL, and asks the client for entities and for concepts. It merges
 * the two results and writes the distinct values per type, pausing after each row.
 */
package com.fendedex.textapi.rapidminer.operator

import com.fendedex.textapi.rapidminer.{ConceptsRequest, EntitiesRequest, ExtractRequest}
import com.fendedex.textapi.rapidminer.MyJsonProtocol._
import com.rapidminer.example.table.AttributeFactory
import com.rapidminer.example.{Attribute, Example, ExampleSet}
import com.rapidminer.operator.ports.{InputPort, OutputPort}
import com.rapidminer.operator.OperatorDescription
import com.rapidminer.parameter.{ParameterType, ParameterTypeAttribute}
import scala.collection.JavaConverters._

class EntitiesOperator(description: OperatorDescription) extends FENDEDEXOperator(description) {
  import scala.collection.mutable.{Map => MuMap}

  private val inputPort: InputPort = getInputPorts.createPort("Example Set", classOf[ExampleSet])
  private val exampleSetOutputPort: OutputPort = getOutputPorts.createPort("Example Set")

  /**
   * Sets both the columns that are added and the only merged keys that get written; any other key
   * is dropped.
   */
  private val typesOfEntities = List("date", "email", "keyword", "location",
    "money", "organization", "percentage", "person", "phone", "product", "url")

  val ParameterInputAttribute = "input_attribute"

  override def doWork(): Unit = {
    val exampleSet = inputPort.getData(classOf[ExampleSet])

    def proceed(inputAttribute: Attribute): Unit = {
      val isInputURL: Boolean = getParameterAsBoolean(ParameterIsInputURLAttribute)
      val attributes = typesOfEntities.map { e =>
        // value type 5: string attribute
        val attribute = AttributeFactory.createAttribute(e, 5)
        exampleSet.getExampleTable.addAttribute(attribute)
        exampleSet.getAttributes.addRegular(attribute)
        e -> attribute
      }.toMap

      // URL rows make one extra extract request, so they get weight 3 instead of 2 in the per-row
      // wait derived from the set size.
      val coefficient = if (!isInputURL) 2 else 3
      val sleepFor = getWaitInMillis(exampleSet.size * coefficient)

      try {
        exampleSet.asScala.foreach { example =>
          val inputString = example.getValueAsString(inputAttribute)
          // Sets every entity column to missing first, so a type with no hits reads as missing.
          nan(example, attributes)

          val text = getArticle(inputString, isInputURL)
          val entities = getEntities(text)
          val concepts = getConcepts(text)
          // For a key present in the concepts, the concept values come first, followed by the
          // entity values for that key, and the result replaces the entity entry. For example,
          // entities location List(Rome) and concepts location List(Rome, Oslo) give List(Rome,
          // Oslo, Rome), which is written with each name once.
          val combined = entities ++ concepts.map{ case(k, v) => k -> (v ++ entities.getOrElse(k, List.empty))}

          combined foreach { t =>
            if (typesOfEntities.contains(t._1)) example.setValue(attributes(t._1), t._2.toSet.mkString(","))
          }

          Thread.sleep(sleepFor)
        }
      } catch {
        // An interrupt ends the loop and leaves the remaining rows unprocessed, yet the set is
        // still delivered below.
        case _: InterruptedException => // ignore
      }

      def nan(example: Example, attributes: Map[String, Attribute]) =
        attributes.values.foreach { a => example.setValue(a, Double.NaN) }

      exampleSetOutputPort deliver exampleSet
    }

    // A Left from the lookup is rethrown, and no columns are added to the set.
    getInputAttribute(exampleSet, getParameterAsString(ParameterInputAttribute)) match {
      case Left(error) => throw error
      case Right(inputAttribute) => proceed(inputAttribute)
    }
  }

  override def getParameterTypes(): java.util.List[ParameterType] = {
    val types = super.getParameterTypes
    // Binds the attribute chooser to the input port so that it offers the incoming set's
    // attributes.
    types.add(new ParameterTypeAttribute(ParameterInputAttribute,
      inputAttributeDescription, inputPort))
    types.add(languageParameter)
    types.add(inputTypeParameter)
    types
  }

  private def getArticle(input: String, isUrl: Boolean) =
    if (isUrl){
       // An unparsable URL is sent as None, and a failed extraction yields an empty article.
       getNewClient.process(ExtractRequest(scala.util.Try(new java.net.URL(input)).toOption, None))(this).fold("")(_.article)
    }
    else {
      input
    }

  private def getEntities(text: String) =
    getNewClient.process(EntitiesRequest(text))(this).fold(Map.empty[String, List[String]])(_.entities)

  private def getConcepts(text: String) =
    getNewClient.process(ConceptsRequest(text))(this).fold(Map.empty[String, List[String]]){ response =>
      val results = MuMap[String, List[String]]()

      // Checks run in the order location, person, organization, so a concept matching several goes
      // only to the first bucket; concepts matching none are dropped.
      response.concepts.foreach { case (concept, opts) =>
            if (isOfTypeLocation(opts.types)) {
              results("location") = results.getOrElse("location", List.empty) ++ opts.surfaceForms.map(_.string)
            } else if (isOfTypePerson(opts.types)) {
              results("person") = results.getOrElse("person", List.empty) ++ opts.surfaceForms.map(_.string)
            } else if (isOfTypeOrganization(opts.types)) {
              results("organization") = results.getOrElse("organization", List.empty) ++ opts.surfaceForms.map(_.string)
            }
      }

      results.toMap
    }

  private def isOfTypePerson(types: List[String]): Boolean = {
    types.count(_.matches("(?i).*(person).*")) > 0
  }

  private def isOfTypeLocation(types: List[String]): Boolean = {
    // Matches case-insensitively anywhere in the type name; for example, a type containing City
    // counts as location.
    types.count(_.matches("(?i).*(country|city).*")) > 0
  }

  private def isOfTypeOrganization(types: List[String]): Boolean = {
    types.count(_.matches("(?i).*(company).*")) > 0
  }
}
