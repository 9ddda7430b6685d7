// Stand-in for RapidMiner Studio, the host program: called members only.
package com.rapidminer.operator.ports

class Ports[P](newPort: => P) {
  private val ports = collection.mutable.Buffer[P]()

  /**
   * Ignores name and data class, which RapidMiner's ports keep.
   */
  def createPort(name: String, dataClass: Class[_] = null): P = { ports += newPort; ports.last }

  def getPortByIndex(index: Int): P = ports(index)
}

class InputPort {
  var data: AnyRef = _

  def getData[T](dataClass: Class[T]): T = dataClass.cast(data)
}

class OutputPort {
  var data: AnyRef = _

  def deliver(delivered: AnyRef): Unit = data = delivered
}
