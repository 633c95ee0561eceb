/*
 * Fills referenceValue with type 1 from any REFERENCE_* value, copying the id expression; it
 * relies on the order of ValueType.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class ReferenceTypeResolver : AttrTypeResolver(1, AttrInfoModel::isReference) {
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo) =
        if (valueType < ValueType.ENUM) field("referenceValue", value) else null
}
