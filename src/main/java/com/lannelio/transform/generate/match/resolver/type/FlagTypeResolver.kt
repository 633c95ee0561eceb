/*
 * Fills flagValue with type 131072 only for FLAG values, copying the int expression that ValueInfo
 * already holds.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class FlagTypeResolver : AttrTypeResolver(131072, AttrInfoModel::isFlag) {
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) =
        if (valueType == ValueType.FLAG) field("flagValue", value) else null
}
