/*
 * Fills booleanValue with type 8, either from a bool resource or from true/false text in any
 * letter case.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class BooleanTypeResolver : AttrTypeResolver(8, AttrInfoModel::isBoolean) {
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) = when {
        valueType == ValueType.REFERENCE_BOOLEAN -> field("booleanValue", "___resources.getBoolean($value)")
        // Other words such as "yes" are declined; "False" is written as false.
        valueType == ValueType.SOURCE_STRING && value.lowercase() in setOf("true", "false") ->
            field("booleanValue", value.lowercase())
        else -> null
    }
}
