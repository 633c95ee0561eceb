/*
 * Checks the resolver for a ValueInfo parameter. Its output is expected to clear ___valueInfo,
 * store the quoted source text in stringValue, add the lines of one attribute format and end with
 * the body. The typed helper strips that fixed head and tail, so most cases compare only the
 * format lines, which match what the AttrTypeResolver subclasses emit. Other cases cover format
 * precedence, NULL values, theme attributes and rejections.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ValueInfoTypeResolverTest {

    private val fieldInfo = FieldInfo()

    /**
     * The body uses both placeholders from AttrFuncInfoModel, so every expected result ends with
     * view.set(___valueInfo);.
     */
    private fun resolve(attrInfoModel: AttrInfoModel, valueInfo: ValueInfo) = ValueInfoTypeResolver().resolve(
        "TextView", "view", "activity_main", "layout",
        AttrFuncInfoModel("android:value", "ValueInfo", "info", "#\u9f15.set(\u9b35);\n"),
        valueInfo, attrInfoModel, fieldInfo, "__context", HashMap(), false
    )

    private fun source(text: String) = ValueInfo(ValueType.SOURCE_STRING, text, text)

    /** The statements between the stringValue line and the body. */
    private fun typed(attrInfoModel: AttrInfoModel, valueInfo: ValueInfo): String {
        val result = resolve(attrInfoModel, valueInfo)
        assertEquals(MatchType.SUCCESS, result.matchType, valueInfo.sourceValue)
        // This head is built without escaping, so typed suits only plain sourceValue text; the
        // escaped case is asserted in full further down.
        val head = "___valueInfo.clear();\n___valueInfo.stringValue = \"${valueInfo.sourceValue}\";\n"
        assertEquals(head, result.result.take(head.length))
        // 24 is the length of view.set(___valueInfo); plus its newline.
        assertEquals("view.set(___valueInfo);\n", result.result.takeLast(24))
        return result.result.drop(head.length).dropLast(24)
    }

    @Test
    fun fillsValueInfoFromADimensionValue() {
        // 12dp fills dimensionValue with a size field name and records that field with its DIP
        // initialiser.
        assertEquals(
            "___valueInfo.dimensionValue = ___dp_float_12;\n___valueInfo.type = 64;\n",
            typed(AttrInfoModel(isDimension = true), source("12dp"))
        )
        assertEquals(
            "android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 12f, ___resources.getDisplayMetrics())",
            fieldInfo.sizeMap["___dp_float_12"]
        )
    }

    @Test
    fun eachFormatFillsItsOwnField() {
        // Where two formats are declared, the expectations fix the winner: reference before
        // dimension, dimension before float, float before string, string before boolean, and
        // integer when color rejects 42.
        val cases = listOf(
            Triple(AttrInfoModel(isReference = true, isDimension = true), ValueInfo(ValueType.REFERENCE_DIMEN, "R.dimen.x", "@dimen/x"),
                "___valueInfo.referenceValue = R.dimen.x;\n___valueInfo.type = 1;\n"),
            Triple(AttrInfoModel(isDimension = true), ValueInfo(ValueType.REFERENCE_DIMEN, "R.dimen.x", "@dimen/x"),
                "___valueInfo.dimensionValue = ___resources.getDimension(R.dimen.x);\n___valueInfo.type = 64;\n"),
            Triple(AttrInfoModel(isDimension = true, isFloat = true), source("2.5px"), "___valueInfo.dimensionValue = 2.5f;\n___valueInfo.type = 64;\n"),
            Triple(AttrInfoModel(isFloat = true, isString = true), source("3.5"), "___valueInfo.floatValue = 3.5f;\n___valueInfo.type = 32;\n"),
            Triple(AttrInfoModel(isString = true, isBoolean = true), source("true"), "___valueInfo.type = 2;\n"),
            Triple(AttrInfoModel(isString = true), ValueInfo(ValueType.REFERENCE_STRING, "R.string.x", "@string/x"),
                "___valueInfo.stringValue = __context.getString(R.string.x);\n___valueInfo.type = 2;\n"),
            Triple(AttrInfoModel(isBoolean = true), source("False"), "___valueInfo.booleanValue = false;\n___valueInfo.type = 8;\n"),
            Triple(AttrInfoModel(isColor = true), source("#f00"), "___valueInfo.colorValue = 0xffff0000;\n___valueInfo.type = 16;\n"),
            Triple(AttrInfoModel(isColor = true), source("#8000FF00"), "___valueInfo.colorValue = 0x8000ff00;\n___valueInfo.type = 16;\n"),
            Triple(AttrInfoModel(isColor = true, isInteger = true), source("42"), "___valueInfo.integerValue = 42;\n___valueInfo.type = 4;\n"),
            Triple(AttrInfoModel(isFraction = true), source("50%"), "___valueInfo.fractionValue = 0.5f;\n___valueInfo.type = 128;\n"),
            Triple(AttrInfoModel(isInteger = true, isEnum = true), ValueInfo(ValueType.ENUM, "2", "center"),
                "___valueInfo.enumValue = 2;\n___valueInfo.type = 65536;\n"),
            Triple(AttrInfoModel(isFlag = true), ValueInfo(ValueType.FLAG, "0x11", "top|left"),
                "___valueInfo.flagValue = 0x11;\n___valueInfo.type = 131072;\n")
        )
        for ((attrInfoModel, valueInfo, expected) in cases) {
            assertEquals(expected, typed(attrInfoModel, valueInfo), valueInfo.sourceValue)
        }
        // For escaped input, stringValue gets the escaped literal, and the string format adds only
        // its type line.
        assertEquals(
            "___valueInfo.clear();\n" + """___valueInfo.stringValue = "say \"hi\"\\\nC:\\d";""" + "\n___valueInfo.type = 2;\nview.set(___valueInfo);\n",
            resolve(AttrInfoModel(isString = true), source("say \"hi\"\\\nC:\\d")).result
        )
    }

    @Test
    fun nullAndAttrReferencesNeedNoFormat() {
        // An empty format set is enough for NULL: the result type is NULL rather than SUCCESS, yet
        // it still carries code with type 1024.
        val none = resolve(AttrInfoModel(), ValueInfo(ValueType.NULL, "", ""))
        assertEquals(MatchType.NULL, none.matchType)
        assertEquals(
            "___valueInfo.clear();\n___valueInfo.stringValue = \"\";\n___valueInfo.type = 1024;\nview.set(___valueInfo);\n",
            none.result
        )
        // A theme attribute gets no format or type line; ___valueInfo is filled at runtime by
        // resolveValueInfo, after the resolveAttribute statement.
        assertEquals(
            "__context.getTheme().resolveAttribute(R.attr.x, ___typedValue, true);\n" +
                "com.lannelio.value.ReferenceAttrResolver.resolveValueInfo(__context, ___typedValue, ___valueInfo, R.attr.x);\n",
            typed(AttrInfoModel(), ValueInfo(ValueType.REFERENCE_DIMEN, "R.attr.x", "?attr/x", isAttrReference = true))
        )
    }

    @Test
    fun aValueThatNoFormatAcceptsIsAnError() {
        // Each text fails every declared format: wrong case, a missing number, five hex digits, a
        // non-boolean word, no percent sign, a number for enum and flag, and a dimen reference for
        // a string.
        for ((attrInfoModel, text) in listOf(
            AttrInfoModel(isInteger = true) to "abc",
            AttrInfoModel(isDimension = true) to "12PX",
            AttrInfoModel(isDimension = true) to "xdp",
            AttrInfoModel(isColor = true) to "#12345",
            AttrInfoModel(isBoolean = true) to "yes",
            AttrInfoModel(isFraction = true) to "50",
            AttrInfoModel(isEnum = true, isFlag = true) to "3",
            AttrInfoModel(isString = true) to "@dimen/x"
        )) {
            // Texts starting with @ are passed as a dimen reference and all others as source
            // strings.
            val valueInfo = if (text.startsWith("@")) ValueInfo(ValueType.REFERENCE_DIMEN, "R.dimen.x", text) else source(text)
            val result = resolve(attrInfoModel, valueInfo)
            assertEquals(MatchType.ERROR, result.matchType, text)
            // The message quotes the text as written, e.g. @dimen/x rather than R.dimen.x.
            assertEquals("attribute android:value cannot take the value \"$text\"", result.ignoreInfo!!.message)
        }
        // No rejection may add a size field, not even xdp, whose unit suffix matched.
        assertEquals(emptyMap<String, String>(), fieldInfo.sizeMap)
    }
}
