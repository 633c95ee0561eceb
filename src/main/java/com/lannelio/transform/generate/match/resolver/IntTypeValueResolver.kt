/*
 * Turns an attribute value into generated code for an int-typed setter, given the value's parsed
 * type and the attribute's declared formats. resolve tries a fixed order of cases and returns at
 * the first that applies: attr reference, null, plain reference, dimension, integer, then enum or
 * flag. Each success prepends a parameter initialisation from makeParamInit to the setter body.
 * Dimension units other than px become size fields recorded in fieldInfo.sizeMap, which is shared
 * across calls. If no case produces code, an error result is returned.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.tools.SizeTool
import com.lannelio.transform.generate.value.ValueInfo
import kotlin.math.roundToInt

class IntTypeValueResolver :ValueResolver {
    /**
     * Key under which this resolver is selected for int-typed setters.
     */
    override fun type(): String = "int"

    /**
     * Every branch builds the same shape of output, a parameter init followed by funcBody, and
     * differs only in the expression handed to makeParamInit; usedTempVarMap is passed through on
     * each call.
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
        shouldWrapScope: Boolean
    ): MatchResult {
        val valueType = valueInfo.valueType
        val valueResult = valueInfo.value
        // Drops the first character of the stored body and puts viewFieldName wherever the marker
        // character appears, so the body targets this view's field.
        val funcBody = attrFuncInfoModel.funcBodyContent
            .substring(1).replace("\u9f15", viewFieldName)
        val resultStringBuilder = StringBuilder()

        // The resolve-state text from getAttrReferenceResolveState must come before the init that
        // reads the referenced int through contextName.
        if (valueInfo.isAttrReference) { //引用attr属性
            resultStringBuilder.append(getAttrReferenceResolveState(contextName, valueInfo))
            resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                callAttrIntReferenceMethod(contextName, valueResult),
                usedTempVarMap))
            resultStringBuilder.append(funcBody)
            return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
        }
        else if(valueType == ValueType.NULL){
            resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                "0",
                usedTempVarMap))
            resultStringBuilder.append(funcBody)
            return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
        }
        else if (attrInfoModel.isReference && valueType < ValueType.ENUM) {
            resultStringBuilder.append(makeParamInit(attrFuncInfoModel, valueResult,
                usedTempVarMap))
            resultStringBuilder.append(funcBody)
            return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
        }
        else if (attrInfoModel.isDimension) {
            if(valueType == ValueType.REFERENCE_DIMEN){//类似@dimen/test_dimen
                // The generated call always uses __context, not contextName, and passes the
                // resource expression through unchanged.
                resultStringBuilder.append(makeParamInit(
                    attrFuncInfoModel,
                    "__context.getResources().getDimensionPixelSize(" +
                            valueResult +
                            ")",
                    usedTempVarMap
                ))
                resultStringBuilder.append(funcBody)
                return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
            }
            else if (valueType == ValueType.SOURCE_STRING) { // 类似100.5sp, 100.6dp
                // px is rounded inline; other units are registered as size fields
                if (valueResult.endsWith("px")) {
                    val finalValue =
                        valueResult.substring(0, valueResult.length - "px".length)
                            .toFloatOrNull()?.roundToInt()?.toString()
                    if (finalValue != null) {
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            finalValue,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                } else if (valueResult.endsWith("dp") || valueResult.endsWith("dip")) {
                    // Both suffixes are stripped by their own length, so "12dp" and "12dip" each
                    // yield "12"; the value must parse as a float before a field is made.
                    val dpValue =
                        valueResult.substring(0,
                            valueResult.length - if (valueResult.endsWith("dp")) "dp".length else "dip".length)
                    if (dpValue.toFloatOrNull() != null) {
                        val dpFieldInt = SizeTool.makeDpFieldInt(dpValue)
                        // putIfAbsent keeps the first value for a given field name, so repeated
                        // uses of the same size share one entry in the shared map.
                        fieldInfo.sizeMap.putIfAbsent(dpFieldInt, SizeTool.makeDpValueInt(dpValue))
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            dpFieldInt,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                } else if (valueResult.endsWith("sp")) {
                    val spValue = valueResult.substring(0, valueResult.length - "sp".length)
                    if (spValue.toFloatOrNull() != null) {
                        val spFieldInt = SizeTool.makeSpFieldInt(spValue)
                        // Same pattern as dp: the sp field name goes into the init, and its value
                        // is recorded once in sizeMap.
                        fieldInfo.sizeMap.putIfAbsent(spFieldInt, SizeTool.makeSpValueInt(spValue))
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            spFieldInt,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                } else if (valueResult.endsWith("mm")) {
                    val mmValue = valueResult.substring(0, valueResult.length - "mm".length)
                    if (mmValue.toFloatOrNull() != null) {
                        val mmFieldInt = SizeTool.makeMMFieldInt(mmValue)
                        // Millimetre sizes follow the same pattern, recording the mm field and its
                        // value once in sizeMap.
                        fieldInfo.sizeMap.putIfAbsent(mmFieldInt, SizeTool.makeMMValueInt(mmValue))
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            mmFieldInt,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                } else if (valueResult.endsWith("pt")) {
                    val ptValue = valueResult.substring(0, valueResult.length - "pt".length)
                    if (ptValue.toFloatOrNull() != null) {
                        val ptFieldInt = SizeTool.makePTFieldInt(ptValue)
                        // Point sizes follow the same pattern, recording the pt field and its
                        // value once in sizeMap.
                        fieldInfo.sizeMap.putIfAbsent(ptFieldInt, SizeTool.makePTValueInt(ptValue))
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            ptFieldInt,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                } else if (valueResult.endsWith("in")) {
                    // "in" is the last suffix tried; a string such as "5in" yields "5".
                    val inValue = valueResult.substring(0, valueResult.length - "in".length)
                    if (inValue.toFloatOrNull() != null) {
                        val inFieldInt = SizeTool.makeINFieldInt(inValue)
                        fieldInfo.sizeMap.putIfAbsent(inFieldInt, SizeTool.makeINValueInt(inValue))
                        resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                            inFieldInt,
                            usedTempVarMap))
                        resultStringBuilder.append(funcBody)
                        return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                    }
                }
            }
            else if (valueType == ValueType.ENUM || valueType == ValueType.FLAG) {
                resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                    valueResult,
                    usedTempVarMap))
                resultStringBuilder.append(funcBody)
                return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
            }
        }

        // Also reached by dimension attributes whose value matched no dimension case above.
        if(attrInfoModel.isInteger) {
            if (valueType == ValueType.SOURCE_STRING) { // 类似100
                // Only whole numbers qualify: "100" is emitted as written, while "1.5" fails
                // toIntOrNull and moves on to the enum or flag check.
                if (valueResult.toIntOrNull() != null) {
                    resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                        valueResult, usedTempVarMap))
                    resultStringBuilder.append(funcBody)
                    return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
                }
            } else if (valueType < ValueType.ENUM) {
                resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                    valueResult, usedTempVarMap))
                resultStringBuilder.append(funcBody)
                return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
            }
        }
        // Both the attribute's format and the value's type must be enum or flag.
        if ((attrInfoModel.isEnum || attrInfoModel.isFlag)
            && (valueType == ValueType.ENUM || valueType == ValueType.FLAG)) {
            resultStringBuilder.append(makeParamInit(attrFuncInfoModel,
                valueResult,
                usedTempVarMap))
            resultStringBuilder.append(funcBody)
            return makeResolverSucStateInfo(resultStringBuilder, shouldWrapScope)
        }

        // Reached when no case returned, including unparsable sizes or integers.
        return makeResolverErrInfo(layoutName,
            layoutType,
            attrFuncInfoModel,
            valueInfo)
    }
}
