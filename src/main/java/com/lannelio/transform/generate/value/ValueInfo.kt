package com.lannelio.transform.generate.value

import com.lannelio.constant.ValueType

/**
 * One XML attribute value. value is the Java expression of the id for a reference or ?attr
 * reference, the raw text for SOURCE_STRING and the int expression for ENUM and FLAG; sourceValue
 * is the text as written in the XML.
 */
class ValueInfo(
    val valueType: ValueType,
    val value: String,
    val sourceValue: String,
    val isAttrReference: Boolean = false
)
