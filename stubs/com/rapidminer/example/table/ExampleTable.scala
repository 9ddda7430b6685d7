// Stand-in for RapidMiner Studio, the host program: called members only.
package com.rapidminer.example.table

import com.rapidminer.example.Attribute

class ExampleTable {
  def addAttribute(attribute: Attribute): Unit = ()
}

object AttributeFactory {
  def createAttribute(name: String, valueType: Int): Attribute = new Attribute(name)
}
