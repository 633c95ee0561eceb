/*
 * Fills fractionValue with type 128 from percent text, dividing by 100 when the code is generated.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class FractionTypeResolver : AttrTypeResolver(128, AttrInfoModel::isFraction) {
    // "N%" → N/100, e.g. "50%" → 0.5f
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo): String? {
        if (valueType != ValueType.SOURCE_STRING || !value.endsWith("%")) return null
        // Text without %, or with a non-numeric part such as "50" or "x%", is declined.
        val percent = value.removeSuffix("%").toFloatOrNull() ?: return null
        return field("fractionValue", "${percent / 100}f")
    }
}
