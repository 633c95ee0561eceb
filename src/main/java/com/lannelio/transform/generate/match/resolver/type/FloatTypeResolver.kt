/*
 * Fills floatValue with type 32 from plain numeric text with an f added, e.g. "3.5" → 3.5f; units
 * and resources are declined.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class FloatTypeResolver : AttrTypeResolver(32, AttrInfoModel::isFloat) {
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) =
        if (valueType == ValueType.SOURCE_STRING && value.toFloatOrNull() != null) field("floatValue", "${value}f") else null
}
