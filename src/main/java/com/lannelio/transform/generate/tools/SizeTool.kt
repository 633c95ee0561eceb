/*
 * Pairs builders of field names and initialisers for dp, sp, mm, pt and in, each in a float and an
 * int form. Each int initialiser wraps the float one in Math.round, so rounding happens at
 * runtime. DimensionTypeResolver uses the float pairs to fill FieldInfo.sizeMap. The value text
 * goes into the initialiser with an f added, so callers must pass text that parses as a number.
 */
package com.lannelio.transform.generate.tools

/**
 * Names and initialisers of the generated size fields. A field name is a Java identifier that
 * tells apart unit, int or float, and value; the initialiser converts the value with the
 * display metrics of `___resources`.
 */
object SizeTool {

    /**
     * For example, 1.5 gives ___dp_float_1_46_5 because the dot becomes _46_, and -5 gives
     * ___dp_float__45_5.
     */
    fun makeDpFieldFloat(value: String) = makeField("dp", "float", value)
    fun makeDpValueFloat(value: String) = makeValue("DIP", value)
    fun makeDpFieldInt(value: String) = makeField("dp", "int", value)
    /**
     * For example, 3 gives
     * Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP,
     * 3f, ___resources.getDisplayMetrics())).
     */
    fun makeDpValueInt(value: String) = "Math.round(${makeDpValueFloat(value)})"

    fun makeSpFieldFloat(value: String) = makeField("sp", "float", value)
    fun makeSpValueFloat(value: String) = makeValue("SP", value)
    fun makeSpFieldInt(value: String) = makeField("sp", "int", value)
    fun makeSpValueInt(value: String) = "Math.round(${makeSpValueFloat(value)})"

    fun makeMMFieldFloat(value: String) = makeField("mm", "float", value)
    fun makeMMValueFloat(value: String) = makeValue("MM", value)
    fun makeMMFieldInt(value: String) = makeField("mm", "int", value)
    fun makeMMValueInt(value: String) = "Math.round(${makeMMValueFloat(value)})"

    fun makePTFieldFloat(value: String) = makeField("pt", "float", value)
    fun makePTValueFloat(value: String) = makeValue("PT", value)
    fun makePTFieldInt(value: String) = makeField("pt", "int", value)
    fun makePTValueInt(value: String) = "Math.round(${makePTValueFloat(value)})"

    fun makeINFieldFloat(value: String) = makeField("in", "float", value)
    fun makeINValueFloat(value: String) = makeValue("IN", value)
    fun makeINFieldInt(value: String) = makeField("in", "int", value)
    fun makeINValueInt(value: String) = "Math.round(${makeINValueFloat(value)})"

    /**
     * Letters and digits stay; any other character becomes `_<its code>_`, so that two values
     * never share a name.
     */
    private fun makeField(unit: String, kind: String, value: String) =
        "___${unit}_${kind}_" + value.map { if (it.isLetterOrDigit()) "$it" else "_${it.code}_" }.joinToString("")

    /**
     * unit completes the constant name COMPLEX_UNIT_<unit>, so it must be one of DIP, SP, MM, PT
     * or IN as passed above; e.g. MM and 3 give COMPLEX_UNIT_MM, 3f.
     */
    private fun makeValue(unit: String, value: String) =
        "android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_$unit, ${value}f, ___resources.getDisplayMetrics())"
}
