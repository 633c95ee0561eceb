/*
 * Drives the four value resolvers through one helper that fixes the view, layout and attribute
 * names and the body, then compares the exact Java text each one returns. JUnit creates a new
 * instance for each test, so fieldInfo starts empty in every method, and sizeMap assertions see
 * only the fields added earlier in the same method. The cases cover literals, resource and theme
 * references, null defaults, reuse of a declared parameter and rejected values.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.ViewGenResultInfo
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The boolean, float, int and String value resolvers. */
class TypedValueResolverTest {

    /**
     * Shared by every call within one test, so size fields accumulate across calls.
     */
    private val fieldInfo = FieldInfo()

    /**
     * The body holds the marker and the view placeholder from AttrFuncInfoModel; the expectations
     * show it as view.set(p);.
     */
    private fun resolve(
        resolver: ValueResolver,
        attrInfoModel: AttrInfoModel,
        valueInfo: ValueInfo,
        usedTempVarMap: HashMap<String, String> = HashMap()
    ): MatchResult = resolver.resolve(
        "TextView", "view", "activity_main", "layout",
        AttrFuncInfoModel("android:size", javaType(resolver), "p", "#\u9f15.set(p);\n"),
        valueInfo, attrInfoModel, fieldInfo, "__context", usedTempVarMap, false
    )

    /**
     * The declared type is resolver.type(), except for the String resolver, where "String" is
     * given explicitly; the theme-attribute test reuses this to build its expected declarations.
     */
    private fun javaType(resolver: ValueResolver) = if (resolver is StringTypeValueResolver) "String" else resolver.type()

    private fun source(text: String) = ValueInfo(ValueType.SOURCE_STRING, text, text)

    /**
     * Fails unless the result is SUCCESS and returns only the generated text, so each caller
     * compares code alone.
     */
    private fun code(resolver: ValueResolver, attrInfoModel: AttrInfoModel, valueInfo: ValueInfo): String {
        val result = resolve(resolver, attrInfoModel, valueInfo)
        assertEquals(MatchType.SUCCESS, result.matchType)
        return result.result
    }

    /**
     * A format set with only the dimension flag, used by the float and int unit cases.
     */
    private val dimension = AttrInfoModel(isDimension = true)

    @Test
    fun floatResolverTurnsUnitsIntoSizeFieldsAndLiterals() {
        // 12.5px becomes a float literal with no field; 12dp becomes a size field named from unit,
        // kind and value.
        assertEquals("float p = 12.5f;\nview.set(p);\n", code(FloatTypeValueResolver(), dimension, source("12.5px")))
        assertEquals("float p = ___dp_float_12;\nview.set(p);\n", code(FloatTypeValueResolver(), dimension, source("12dp")))
        // These results go unchecked: the calls only add the dip and sp entries, and dip is
        // expected to share the dp prefix and the DIP unit.
        code(FloatTypeValueResolver(), dimension, source("1.5dip"))
        code(FloatTypeValueResolver(), dimension, source("15sp"))
        // px added nothing, so exactly three fields are expected; the dot in 1.5 shows up as _46_.
        assertEquals(
            mapOf(
                "___dp_float_12" to "android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 12f, ___resources.getDisplayMetrics())",
                "___dp_float_1_46_5" to "android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 1.5f, ___resources.getDisplayMetrics())",
                "___sp_float_15" to "android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 15f, ___resources.getDisplayMetrics())"
            ),
            fieldInfo.sizeMap
        )
    }

    @Test
    fun intResolverRoundsPixelsAndSizes() {
        // The int resolver rounds px when the code is generated (100.6 → 101); a unit value uses
        // an int field whose initialiser wraps the float one in Math.round.
        assertEquals("int p = 101;\nview.set(p);\n", code(IntTypeValueResolver(), dimension, source("100.6px")))
        assertEquals("int p = ___mm_int_3;\nview.set(p);\n", code(IntTypeValueResolver(), dimension, source("3mm")))
        assertEquals(
            "Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_MM, 3f, ___resources.getDisplayMetrics()))",
            fieldInfo.sizeMap["___mm_int_3"]
        )
        // Under the integer format, negative text is expected to be copied as written.
        assertEquals("int p = -5;\nview.set(p);\n", code(IntTypeValueResolver(), AttrInfoModel(isInteger = true), source("-5")))
    }

    @Test
    fun booleanResolverReadsTrueInAnyCase() {
        val boolean = AttrInfoModel(isBoolean = true)
        // TRUE matches in any case, and "no" is expected to give false rather than a rejection.
        assertEquals("boolean p = true;\nview.set(p);\n", code(BooleanTypeValueResolver(), boolean, source("TRUE")))
        assertEquals("boolean p = false;\nview.set(p);\n", code(BooleanTypeValueResolver(), boolean, source("no")))
    }

    @Test
    fun stringResolverQuotesTheSourceText() {
        assertEquals("String p = \"Hello\";\nview.set(p);\n", code(StringTypeValueResolver(), AttrInfoModel(isString = true), source("Hello")))
        // The input holds quotes, a backslash, a newline and a second backslash, and each is
        // expected back escaped inside the literal, the newline as \n.
        assertEquals(
            """String p = "say \"hi\"\\\nC:\\d";""" + "\nview.set(p);\n",
            code(StringTypeValueResolver(), AttrInfoModel(isString = true), source("say \"hi\"\\\nC:\\d"))
        )
    }

    @Test
    fun resourceReferencesAreReadFromResources() {
        val dimen = ValueInfo(ValueType.REFERENCE_DIMEN, "R.dimen.x", "@dimen/x")
        val reference = AttrInfoModel(isReference = true)
        // Float accepts a dimen reference under a reference-only format and reads it with
        // getDimension; int, under the dimension format, is expected to use getDimensionPixelSize
        // through __context.
        assertEquals("float p = ___resources.getDimension(R.dimen.x);\nview.set(p);\n", code(FloatTypeValueResolver(), reference, dimen))
        assertEquals(
            "int p = __context.getResources().getDimensionPixelSize(R.dimen.x);\nview.set(p);\n",
            code(IntTypeValueResolver(), dimension, dimen)
        )
        assertEquals(
            "boolean p = ___resources.getBoolean(R.bool.x);\nview.set(p);\n",
            code(BooleanTypeValueResolver(), AttrInfoModel(isBoolean = true), ValueInfo(ValueType.REFERENCE_BOOLEAN, "R.bool.x", "@bool/x"))
        )
        // A string resource under a reference-only format is expected to be read with
        // __context.getString.
        assertEquals(
            "String p = __context.getString(R.string.x);\nview.set(p);\n",
            code(StringTypeValueResolver(), reference, ValueInfo(ValueType.REFERENCE_STRING, "R.string.x", "@string/x"))
        )
    }

    @Test
    fun attrReferencesAreResolvedThroughTheThemeAtRuntime() {
        // The same theme attribute goes to all four resolvers; each is expected to emit the
        // resolveAttribute line once and then declare p from its own resolve* helper.
        val attr = ValueInfo(ValueType.REFERENCE_DIMEN, "R.attr.x", "?attr/x", isAttrReference = true)
        for ((resolver, method) in listOf(
            BooleanTypeValueResolver() to "resolveBoolean", FloatTypeValueResolver() to "resolveFloat",
            IntTypeValueResolver() to "resolveInt", StringTypeValueResolver() to "resolveString"
        )) {
            assertEquals(
                "__context.getTheme().resolveAttribute(R.attr.x, ___typedValue, true);\n" +
                    "${javaType(resolver)} p = com.lannelio.value.ReferenceAttrResolver.$method(__context, ___typedValue, R.attr.x);\n" +
                    "view.set(p);\n",
                code(resolver, AttrInfoModel(isBoolean = true, isDimension = true, isString = true), attr)
            )
        }
    }

    @Test
    fun nullValuesGetTheDefaultOfTheirType() {
        // A NULL value still counts as SUCCESS here, with the defaults true, 0f, 0 and an empty
        // string literal.
        val none = ValueInfo(ValueType.NULL, "", "")
        val all = AttrInfoModel(isBoolean = true, isDimension = true, isString = true)
        assertEquals("boolean p = true;\nview.set(p);\n", code(BooleanTypeValueResolver(), all, none))
        assertEquals("float p = 0f;\nview.set(p);\n", code(FloatTypeValueResolver(), all, none))
        assertEquals("int p = 0;\nview.set(p);\n", code(IntTypeValueResolver(), all, none))
        assertEquals("String p = \"\";\nview.set(p);\n", code(StringTypeValueResolver(), all, none))
    }

    @Test
    fun aParameterDeclaredBeforeWithTheSameTypeIsOnlyAssigned() {
        // p is recorded as float, so the first call only assigns it; once the map says int, the
        // same call declares float p again.
        val used = hashMapOf("p" to "float")
        assertEquals("p = 3f;\nview.set(p);\n", resolve(FloatTypeValueResolver(), AttrInfoModel(isFloat = true), source("3"), used).result)
        used["p"] = "int"
        assertEquals("float p = 3f;\nview.set(p);\n", resolve(FloatTypeValueResolver(), AttrInfoModel(isFloat = true), source("3"), used).result)
    }

    @Test
    fun valuesThatDoNotFitGiveAnErrorNamingLayoutAttributeAndValue() {
        // Each case fails for its own reason: an upper-case unit, a missing number, a decimal for
        // an integer, a number for an enum-only format, boolean text under a string-only format,
        // and plain text under a reference-only format.
        for ((resolver, attrInfoModel, value) in listOf(
            Triple(FloatTypeValueResolver(), dimension, "12PX"),
            Triple(FloatTypeValueResolver(), dimension, "dp"),
            Triple(IntTypeValueResolver(), AttrInfoModel(isInteger = true), "100.5"),
            Triple(IntTypeValueResolver(), AttrInfoModel(isEnum = true), "3"),
            Triple(BooleanTypeValueResolver(), AttrInfoModel(isString = true), "true"),
            Triple(StringTypeValueResolver(), AttrInfoModel(isReference = true), "text")
        )) {
            val result = resolve(resolver, attrInfoModel, source(value))
            assertEquals(MatchType.ERROR, result.matchType, value)
            // An error carries no code, only the ViewGenResultInfo with layout, attribute and the
            // value as written.
            assertEquals("", result.result)
            assertEquals(
                ViewGenResultInfo("activity_main", "layout", "attribute android:size cannot take the value \"$value\""),
                result.ignoreInfo
            )
        }
        // Rejected dimension text must leave no size field behind.
        assertEquals(emptyMap<String, String>(), fieldInfo.sizeMap)
    }
}
