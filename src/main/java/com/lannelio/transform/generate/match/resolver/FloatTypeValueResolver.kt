/*
 * Turns one layout attribute value into generated code text that passes a float argument to an
 * attribute function. resolve tries its cases in a fixed order: attribute reference, null value,
 * dimension resource reference, then literal strings with or without a unit suffix. The first case
 * that matches appends parameter setup text to a builder and returns a success result; if none
 * matches, it returns an error result built from the layout name and type. Literals in dp, sp, mm,
 * pt and in are registered in fieldInfo.sizeMap under a generated field name, so that map is state
 * shared across calls, and the emitted code refers to that field instead of the number.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.tools.SizeTool
import com.lannelio.transform.generate.value.ValueInfo

/**
 * type() reports "float". The class keeps no fields of its own, so any state it touches lives in
 * the arguments, such as fieldInfo.sizeMap.
 */
class FloatTypeValueResolver : ValueResolver {

    override fun type(): String {
        return "float"
    }

    /**
     * Returns on the first branch whose test passes. Every success path appends one makeParamInit
     * result to the builder, after the state text in the reference case, and passes funcContent
     * and shouldWrapScope to makeResolverSucStateInfo unchanged.
     */
    override fun resolve(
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
        shouldWrapScope: Boolean,
    ): MatchResult {

        val valueType = valueInfo.valueType
        // Declared var because each suffix branch overwrites it with the numeric text left after
        // the unit is removed, and that text then becomes the literal or the input for the field
        // name.
        var sourceString = valueInfo.value
        // Drop the leading character and put the view field name in place of the placeholder
        val funcContent = attrFuncInfoModel.funcBodyContent.substring(
            1
        ).replace("\u9f15", viewFieldName)

        val patchContentBuilder = StringBuilder()

        // An attribute reference returns before any valueType check, so its valueType is never
        // consulted.
        if (valueInfo.isAttrReference) {
            // The reference state text goes into the builder ahead of the parameter init, so the
            // emitted code places it first.
            patchContentBuilder.append(
                getAttrReferenceResolveState(
                    contextName,
                    valueInfo
                )
            )

            // The raw value string, together with contextName, is passed to
            // callAttrFloatReferenceMethod, and its result becomes the init expression for the
            // parameter.
            val attrReferenceMethod = callAttrFloatReferenceMethod(
                contextName,
                sourceString
            )
            patchContentBuilder.append(
                makeParamInit(
                    attrFuncInfoModel,
                    attrReferenceMethod,
                    usedTempVarMap,
                )
            )
            return makeResolverSucStateInfo(
                patchContentBuilder,
                funcContent,
                shouldWrapScope
            )
        }

        // A NULL value still succeeds by using the literal 0f, so an empty attribute never reaches
        // the error return.
        if (valueType == ValueType.NULL) {
            patchContentBuilder.append(
                makeParamInit(
                    attrFuncInfoModel,
                    "0f",
                    usedTempVarMap
                )
            )
            return makeResolverSucStateInfo(
                patchContentBuilder,
                funcContent,
                shouldWrapScope
            )
        }

        // Taken for any reference attribute with a dimen value, even when isDimension, isFloat and
        // isFraction are all false. sourceString is pasted into the getDimension call verbatim, so
        // it must already be valid expression text.
        if (attrInfoModel.isReference && valueType == ValueType.REFERENCE_DIMEN) {
            patchContentBuilder.append(
                makeParamInit(
                    attrFuncInfoModel,
                    "___resources.getDimension(${sourceString})",
                    usedTempVarMap
                )
            )

            return makeResolverSucStateInfo(
                patchContentBuilder,
                funcContent,
                shouldWrapScope
            )
        }

        // An attribute that has none of these three flags, and was not caught by an earlier
        // branch, falls straight through to the error return.
        if (attrInfoModel.isDimension || attrInfoModel.isFloat || attrInfoModel.isFraction) {

            // Emits the same getDimension init as the reference branch above, for dimen values on
            // attributes that are not marked as references.
            if (valueType == ValueType.REFERENCE_DIMEN) {
                patchContentBuilder.append(
                    makeParamInit(
                        attrFuncInfoModel,
                        "___resources.getDimension(${sourceString})",
                        usedTempVarMap
                    )
                )
                return makeResolverSucStateInfo(
                    patchContentBuilder,
                    funcContent,
                    shouldWrapScope
                )
            } else if (valueType == ValueType.SOURCE_STRING) {

                // Example: "12.5px" becomes "12.5" and then the init "12.5f". A px value is
                // written as a plain literal and adds no entry to sizeMap.
                if (sourceString.endsWith("px")) {
                    sourceString = sourceString.substring(0, sourceString.length - "px".length)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                "${sourceString}f",
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else if (sourceString.endsWith("dp") || sourceString.endsWith("dip")) {
                    // "16dip" does not end with "dp", because its last two characters are "ip", so
                    // it removes three characters and leaves "16". "16dp" removes two.
                    val endStringLength = if (sourceString.endsWith("dp")) "dp".length else "dip".length
                    sourceString =
                        sourceString.substring(0, sourceString.length - endStringLength)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        // The field name is built from the numeric text, so every use of the same
                        // number maps to one field.
                        val fieldName = SizeTool.makeDpFieldFloat(sourceString)
                        // 添加 dp 尺寸
                        fieldInfo.sizeMap.putIfAbsent(
                            fieldName,
                            SizeTool.makeDpValueFloat(sourceString))
                        // putIfAbsent keeps the first entry for a name. A later call with the same
                        // number reuses that field without overwriting its value.
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                fieldName,
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else if (sourceString.endsWith("sp")) {
                    // Same steps as dp, but using the sp helpers of SizeTool for the field name
                    // and its value.
                    sourceString =
                        sourceString.substring(0, sourceString.length - "sp".length)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        val fieldName = SizeTool.makeSpFieldFloat(sourceString)
                        fieldInfo.sizeMap.putIfAbsent(
                            fieldName,
                            SizeTool.makeSpValueFloat(sourceString))
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                fieldName,
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else if (sourceString.endsWith("mm")) {
                    // Same steps for millimetres, using the MM helpers, for example "2mm" becomes
                    // "2".
                    sourceString =
                        sourceString.substring(0, sourceString.length - "mm".length)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        val fieldName = SizeTool.makeMMFieldFloat(sourceString)
                        fieldInfo.sizeMap.putIfAbsent(
                            fieldName,
                            SizeTool.makeMMValueFloat(sourceString))
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                fieldName,
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else if (sourceString.endsWith("pt")) {
                    // Same steps for points, using the PT helpers. This test runs only after px,
                    // dp, dip, sp and mm have failed to match.
                    sourceString =
                        sourceString.substring(0, sourceString.length - "pt".length)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        val fieldName = SizeTool.makePTFieldFloat(sourceString)
                        fieldInfo.sizeMap.putIfAbsent(
                            fieldName,
                            SizeTool.makePTValueFloat(sourceString))
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                fieldName,
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else if (sourceString.endsWith("in")) {
                    // Same steps for inches, for example "3in" becomes "3", using the IN helpers.
                    sourceString =
                        sourceString.substring(0, sourceString.length - "in".length)
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        val fieldName = SizeTool.makeINFieldFloat(sourceString)
                        fieldInfo.sizeMap.putIfAbsent(
                            fieldName,
                            SizeTool.makeINValueFloat(sourceString))
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                fieldName,
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                } else {
                    // No unit suffix matched. A bare number such as "0.5" becomes "0.5f", while
                    // text such as "50%" fails to parse and reaches the error return.
                    val floatValueRes = sourceString.toFloatOrNull()
                    if (floatValueRes != null) {
                        patchContentBuilder.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                "${sourceString}f",
                                usedTempVarMap
                            )
                        )
                        return makeResolverSucStateInfo(
                            patchContentBuilder,
                            funcContent,
                            shouldWrapScope
                        )
                    }
                }
            }
        }

        // Reached when a suffix matched but the text before it is not a number, for example
        // "abcdp" leaves "abc". It is also reached when the valueType is neither a dimen reference
        // nor a source string, or when the attribute has none of the dimension, float or fraction
        // flags.
        return makeResolverErrInfo(layoutName, layoutType, attrFuncInfoModel, valueInfo)

    }

}
