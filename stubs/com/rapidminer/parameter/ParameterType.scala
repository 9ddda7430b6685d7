// Stand-in for RapidMiner Studio, the host program: called members only.
package com.rapidminer.parameter

import com.rapidminer.operator.ports.InputPort

/**
 * Keeps only key and default; RapidMiner's types also keep the description.
 */
class ParameterType(val key: String, val default: String)

class ParameterTypeString(key: String, description: String) extends ParameterType(key, null)

class ParameterTypeBoolean(key: String, description: String, default: Boolean)
  extends ParameterType(key, default.toString)

class ParameterTypeCategory(key: String, description: String, values: Array[String], defaultIndex: Int)
  extends ParameterType(key, values(defaultIndex))

class ParameterTypeAttribute(key: String, description: String, inputPort: InputPort)
  extends ParameterType(key, null)
