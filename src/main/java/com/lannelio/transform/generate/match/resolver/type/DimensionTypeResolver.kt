/*
 * Fills dimensionValue with type 64 from a dimen resource, a plain px number, or a number with a
 * unit. Unit values become shared size fields, recorded in FieldInfo.sizeMap with initialisers
 * that convert through the display metrics.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.tools.SizeTool

class DimensionTypeResolver : AttrTypeResolver(64, AttrInfoModel::isDimension) {

    /**
     * Unit suffix → size field name and its initialiser; px has no field.
     */
    private val units: List<Triple<String, (String) -> String, (String) -> String>> = listOf(
        Triple("dp", SizeTool::makeDpFieldFloat, SizeTool::makeDpValueFloat),
        Triple("dip", SizeTool::makeDpFieldFloat, SizeTool::makeDpValueFloat),
        Triple("sp", SizeTool::makeSpFieldFloat, SizeTool::makeSpValueFloat),
        Triple("mm", SizeTool::makeMMFieldFloat, SizeTool::makeMMValueFloat),
        Triple("pt", SizeTool::makePTFieldFloat, SizeTool::makePTValueFloat),
        Triple("in", SizeTool::makeINFieldFloat, SizeTool::makeINValueFloat)
    )

    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo): String? {
        if (valueType == ValueType.REFERENCE_DIMEN) return field("dimensionValue", "___resources.getDimension($value)")
        if (valueType != ValueType.SOURCE_STRING) return null
        // px is not in the unit list and needs no conversion: "2.5px" becomes 2.5f directly.
        // Suffixes are case-sensitive, so "12PX" is declined.
        if (value.endsWith("px")) {
            val number = value.removeSuffix("px")
            return if (number.toFloatOrNull() != null) field("dimensionValue", "${number}f") else null
        }
        // The number is whatever text comes before the suffix, so "xdp" or a bare "dp" fails
        // toFloatOrNull and is declined.
        val (unit, makeField, makeValue) = units.firstOrNull { value.endsWith(it.first) } ?: return null
        val number = value.removeSuffix(unit)
        if (number.toFloatOrNull() == null) return null
        val fieldName = makeField(number)
        // putIfAbsent keeps one entry per name, so 12dp used twice adds ___dp_float_12 only once;
        // nothing is recorded unless the number parsed.
        fieldInfo.sizeMap.putIfAbsent(fieldName, makeValue(number))
        return field("dimensionValue", fieldName)
    }
}
