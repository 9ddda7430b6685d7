// Stand-in for RapidMiner Studio, the host program: runs the operator of the key given first, with the
// key=value parameters after it, on a tab-separated table from standard input, and prints its output.
package com.rapidminer

import com.rapidminer.example.{Example, ExampleSet}
import com.rapidminer.example.table.AttributeFactory
import com.rapidminer.operator.{Operator, OperatorDescription}
import scala.collection.JavaConverters._
import scala.io.Source

object StandIn {
  def main(args: Array[String]): Unit = {
    val operators = Source.fromResource("com/fendedex/textapi/rapidminer/resources/OperatorsFendedex.xml").mkString
    val operator = Class.forName(s"<key>${args(0)}</key>\\s*<class>(.+)</class>".r.findFirstMatchIn(operators)
      .get.group(1)).getConstructor(classOf[OperatorDescription]).newInstance(new OperatorDescription(args(0)))
      .asInstanceOf[Operator]
    args.tail.map(_.split("=", 2)).foreach { case Array(k, v) => operator.parameters(k) = v }
    operator.getInputPorts.getPortByIndex(0).data = exampleSet(Source.stdin.getLines.toList)
    operator.doWork()
    val delivered = operator.getOutputPorts.getPortByIndex(0).data.asInstanceOf[ExampleSet]
    val attributes = delivered.getAttributes.all
    println(attributes.map(_.getName).mkString("\t"))
    delivered.asScala.foreach(e => println(attributes.map(e.getValueAsString).mkString("\t")))
  }

  def exampleSet(lines: List[String]): ExampleSet = {
    val set = new ExampleSet
    val attributes = set.getAttributes
    // Every column gets the same fixed value type whatever it holds, unlike RapidMiner Studio's
    // readers, which choose a type for each column.
    lines.head.split("\t").foreach(name => attributes.addRegular(AttributeFactory.createAttribute(name, 5)))
    lines.tail.foreach { line =>
      val example = new Example
      attributes.all.zip(line.split("\t")).foreach { case (a, v) => example.setValue(a, v) }
      set.add(example)
    }
    set
  }
}
