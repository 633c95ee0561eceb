/*
 * Sets the contract for resolvers keyed by parameter type and gives default helpers that build the
 * Java source text they return. The generated text uses ___typedValue, ___resources and the
 * variable named by contextName, so the code it is inserted into must already have them in scope.
 * makeParamInit shares usedTempVarMap across calls, so each parameter is declared once per scope.
 * The MatchResult factories wrap the text as SUCCESS, NULL or ERROR, and only ERROR carries a
 * ViewGenResultInfo.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.ViewGenResultInfo
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo

/**
 * Turns one XML attribute value into the Java statements that set an attribute function's
 * parameter and then run its body.
 */
interface ValueResolver {

    /**
     * shouldWrapScope is handed through to a SUCCESS result; usedTempVarMap is read and updated by
     * makeParamInit whenever a parameter line is built.
     */
    fun resolve(
        viewTypeName: String,
        viewFieldName: String,
        layoutName: String,
        layoutType: String,
        attrFuncInfoModel: AttrFuncInfoModel,
        valueInfo: ValueInfo,
        attrInfoModel: AttrInfoModel,
        fieldInfo: FieldInfo,
        contextName: String,
        usedTempVarMap: HashMap<String, String>,
        shouldWrapScope: Boolean
    ): MatchResult

    /**
     * The parameter type that this resolver serves.
     */
    fun type(): String

    /**
     * Declares the parameter, or only assigns it when usedTempVarMap shows it declared with the
     * same type.
     */
    fun makeParamInit(attrFuncInfoModel: AttrFuncInfoModel, valueCode: String, usedTempVarMap: HashMap<String, String>): String {
        val paramType = attrFuncInfoModel.paramType
        val paramName = attrFuncInfoModel.paramName
        // put stores the new type and returns the old one, so the map is updated on every call.
        // With p→float, a float p gives `p = 3f;`; with p→int it gives `float p = 3f;` and p
        // becomes float.
        val declared = usedTempVarMap.put(paramName, paramType) == paramType
        return if (declared) "$paramName = $valueCode;\n" else "$paramType $paramName = $valueCode;\n"
    }

    /**
     * The text as a Java string literal, with its quotes, backslashes and line breaks escaped.
     */
    fun javaStringLiteral(text: String) =
        "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\""

    /**
     * Fills ___typedValue from the theme, using valueInfo.value as the attr id; the resolve*
     * expressions below read that same variable, so this statement must come first.
     */
    fun getAttrReferenceResolveState(contextName: String, valueInfo: ValueInfo): String =
        "$contextName.getTheme().resolveAttribute(${valueInfo.value}, ___typedValue, true);\n"

    fun callAttrBooleanReferenceMethod(contextName: String, value: String) = callAttrReferenceMethod("resolveBoolean", contextName, value)

    fun callAttrFloatReferenceMethod(contextName: String, value: String) = callAttrReferenceMethod("resolveFloat", contextName, value)

    fun callAttrIntReferenceMethod(contextName: String, value: String) = callAttrReferenceMethod("resolveInt", contextName, value)

    fun callAttrStringReferenceMethod(contextName: String, value: String) = callAttrReferenceMethod("resolveString", contextName, value)

    /**
     * Gives an expression, not a statement: resolveInt with __context and R.attr.x gives
     * com.lannelio.value.ReferenceAttrResolver.resolveInt(__context, ___typedValue, R.attr.x).
     */
    private fun callAttrReferenceMethod(method: String, contextName: String, value: String) =
        "com.lannelio.value.ReferenceAttrResolver.$method($contextName, ___typedValue, $value)"

    /**
     * Only the SUCCESS factory sets shouldWrapScope; the NULL and ERROR results leave it unset.
     */
    fun makeResolverSucStateInfo(builder: StringBuilder, shouldWrapScope: Boolean) =
        MatchResult(MatchType.SUCCESS, builder.toString(), shouldWrapScope = shouldWrapScope)

    /**
     * Appends funcBody to the caller's builder in place, so that builder itself ends with the body
     * afterwards.
     */
    fun makeResolverSucStateInfo(builder: StringBuilder, funcBody: String, shouldWrapScope: Boolean) =
        makeResolverSucStateInfo(builder.append(funcBody), shouldWrapScope)

    fun makeResolverNullInfo(builder: StringBuilder) = MatchResult(MatchType.NULL, builder.toString())

    /**
     * The result has empty code and quotes the value as written, e.g. attribute android:size
     * cannot take the value "12PX".
     */
    fun makeResolverErrInfo(layoutName: String, layoutType: String, attrFuncInfoModel: AttrFuncInfoModel, valueInfo: ValueInfo) =
        MatchResult(
            MatchType.ERROR, "",
            ViewGenResultInfo(
                layoutName, layoutType,
                "attribute ${attrFuncInfoModel.attrName} cannot take the value \"${valueInfo.sourceValue}\""
            )
        )
}
