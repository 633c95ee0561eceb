/*
 * Fills stringValue with type 2; a string resource is read through __context.getString, while
 * other references and ENUM, FLAG or NULL values are declined.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class StringTypeResolver : AttrTypeResolver(2, AttrInfoModel::isString) {
    // A SOURCE_STRING needs no line: stringValue already holds the text.
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) = when (valueType) {
        ValueType.REFERENCE_STRING -> field("stringValue", "__context.getString($value)")
        ValueType.SOURCE_STRING -> ""
        else -> null
    }
}
