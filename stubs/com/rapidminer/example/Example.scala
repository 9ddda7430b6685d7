// Stand-in for RapidMiner Studio, the host program: called members only.
package com.rapidminer.example

import com.rapidminer.example.table.ExampleTable

class Attribute(val getName: String)

class Attributes {
  val all = collection.mutable.Buffer[Attribute]()

  def addRegular(attribute: Attribute): Unit = all += attribute

  def get(name: String): Attribute = all.find(_.getName == name).orNull
}

class Example {
  private val values = collection.mutable.Map[Attribute, String]()

  def getValueAsString(attribute: Attribute): String = values.getOrElse(attribute, "?")

  def setValue(attribute: Attribute, value: Double): Unit =
    if (value.isNaN) values -= attribute else values(attribute) = value.toString

  def setValue(attribute: Attribute, value: String): Unit = values(attribute) = value
}

/**
 * In RapidMiner an interface over an example table; here a plain list of examples.
 */
class ExampleSet extends java.util.ArrayList[Example] {
  val getAttributes = new Attributes
  val getExampleTable = new ExampleTable
}
