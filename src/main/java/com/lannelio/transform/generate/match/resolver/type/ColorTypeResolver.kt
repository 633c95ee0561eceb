/*
 * Fills colorValue with type 16 from hex color text only; resource references and every other kind
 * are declined.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo

class ColorTypeResolver : AttrTypeResolver(16, AttrInfoModel::isColor) {

    private val colorRegex = Regex("#([0-9a-fA-F]{3,4}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})")

    /**
     * #RGB, #ARGB, #RRGGBB or #AARRGGBB as an ARGB hex literal, e.g. #f00 → 0xffff0000.
     */
    override fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo): String? {
        if (valueType != ValueType.SOURCE_STRING) return null
        val digits = colorRegex.matchEntire(value)?.groupValues?.get(1)?.lowercase() ?: return null
        // Short forms double each digit, e.g. 8f00 → 88ff0000; five or seven digits fail the regex
        // and are declined.
        val full = if (digits.length <= 4) digits.map { "$it$it" }.joinToString("") else digits
        // Six digits carry no alpha, so 0xff makes them opaque; eight digits already start with
        // their alpha.
        return field("colorValue", if (full.length == 6) "0xff$full" else "0x$full")
    }
}
