/*
 * Fills integerValue with type 4 from whole-number text copied as written, e.g. "42" or "-5";
 * "100.5" is declined.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class IntegerTypeResolver : AttrTypeResolver(4, AttrInfoModel::isInteger) {
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) =
        if (valueType == ValueType.SOURCE_STRING && value.toIntOrNull() != null) field("integerValue", value) else null
}
