/*
 * Provides the base for resolvers that fill one field of the runtime ___valueInfo object for one
 * attribute format. Each subclass supplies its type bit and a test on AttrInfoModel and turns the
 * value into a field line. resolve appends that line, the type line and the caller's body to a
 * builder that the caller shares.
 */
package com.lannelio.transform.generate.match.resolver.type

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.match.resolver.MatchResult
import com.lannelio.transform.generate.match.resolver.MatchType
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo

/**
 * Fills `___valueInfo` for one attribute format: accepts only when the attribute declares the
 * format and valueLine accepts the value; otherwise appends nothing and gives null, so that the
 * next resolver is tried.
 */
abstract class AttrTypeResolver(private val type: Int, private val declaresFormat: (AttrInfoModel) -> Boolean) {

    fun resolve(
        layoutName: String,
        layoutType: String,
        attrFuncInfoModel: AttrFuncInfoModel,
        valueInfo: ValueInfo,
        attrInfoModel: AttrInfoModel,
        valueType: ValueType,
        value: String,
        lastFuncBody: String,
        fieldInfo: FieldInfo,
        contextName: String,
        stringBuilder: StringBuilder
    ): MatchResult? {
        // The format check runs before valueLine, so DimensionTypeResolver never records a size
        // field for an attribute that lacks the dimension format.
        if (!declaresFormat(attrInfoModel)) return null
        val line = valueLine(valueType, value, fieldInfo) ?: return null
        // The builder keeps the appended text; e.g. FloatTypeResolver on "3.5" appends
        // `___valueInfo.floatValue = 3.5f;`, then `___valueInfo.type = 32;`, then lastFuncBody.
        stringBuilder.append(line).append(makeValueInfoType(type)).append(lastFuncBody)
        return MatchResult(MatchType.SUCCESS, stringBuilder.toString())
    }

    /**
     * resolve passes the subclass's constructor bit, e.g. 64 for dimension, giving
     * `___valueInfo.type = 64;`.
     */
    fun makeValueInfoType(type: Int) = "___valueInfo.type = $type;\n"

    /**
     * The `___valueInfo.<field> = <expression>;` line ("" for none), or null to decline the value.
     */
    protected abstract fun valueLine(valueType: ValueType, value: String, fieldInfo: FieldInfo): String?

    protected fun field(name: String, expression: String) = "___valueInfo.$name = $expression;\n"
}
