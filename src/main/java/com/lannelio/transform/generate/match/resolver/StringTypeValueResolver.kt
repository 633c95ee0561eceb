/*
 * Builds generated code that passes a string argument to an attribute's setter body. It picks an
 * expression for the value, hands it to makeParamInit and appends the setter body taken from the
 * attribute's function model. The first matching case returns a success result. Anything unmatched
 * ends in makeResolverErrInfo.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo

import java.util.HashMap

class StringTypeValueResolver : ValueResolver {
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
        val value = valueInfo.value
        // drop the leading marker char and substitute the view field placeholder
        val lastBodyContent =
            attrFuncInfoModel.funcBodyContent.substring(1).replace("\u9f15", viewFieldName)

        val stringBuilder = StringBuilder()
        // Branch order sets precedence: an attribute reference beats every value type, and a null
        // value beats the attribute's own flags.
        when {
            valueInfo.isAttrReference -> {
                // This statement is appended first, so it comes before the parameter init line in
                // the generated code.
                stringBuilder.append(getAttrReferenceResolveState(contextName, valueInfo))
                stringBuilder.append(
                    makeParamInit(
                        attrFuncInfoModel,
                        callAttrStringReferenceMethod(contextName, value),
                        usedTempVarMap
                    )
                )
                return makeResolverSucStateInfo(
                    stringBuilder,
                    lastBodyContent,
                    shouldWrapScope
                )
            }
            valueType == ValueType.NULL -> {
                // A null value becomes an empty string literal, so the setter gets "" rather than
                // null.
                stringBuilder.append(makeParamInit(attrFuncInfoModel, "\"\"", usedTempVarMap))
                return makeResolverSucStateInfo(
                    stringBuilder,
                    lastBodyContent,
                    shouldWrapScope
                )
            }
            // When isReference is true, the isString branch is never tried. Only a
            // REFERENCE_STRING value succeeds here; any other type leaves the when and reaches the
            // error result.
            attrInfoModel.isReference -> {
                if (valueType == ValueType.REFERENCE_STRING) {
                    // The value goes into the getString call unquoted, as source text.
                    stringBuilder.append(makeParamInit(attrFuncInfoModel, "__context.getString($value)", usedTempVarMap))
                    return makeResolverSucStateInfo(
                        stringBuilder,
                        lastBodyContent,
                        shouldWrapScope
                    )
                }
            }
            attrInfoModel.isString -> {
                when {
                    valueType == ValueType.REFERENCE_STRING -> {
                        stringBuilder.append(makeParamInit(attrFuncInfoModel, "__context.getString($value)", usedTempVarMap))
                        return makeResolverSucStateInfo(
                            stringBuilder,
                            lastBodyContent,
                            shouldWrapScope
                        )
                    }
                    else -> {
                        // Any other value type is written as a literal of the escaped source text.
                        stringBuilder.append(makeParamInit(attrFuncInfoModel, javaStringLiteral(valueInfo.sourceValue), usedTempVarMap))
                        return makeResolverSucStateInfo(
                            stringBuilder,
                            lastBodyContent,
                            shouldWrapScope
                        )
                    }
                }
            }
        }
        // Reached when the attribute is neither reference nor string, or when a reference
        // attribute has a non-REFERENCE_STRING value.
        return makeResolverErrInfo(layoutName, layoutType, attrFuncInfoModel, valueInfo)
    }

    override fun type(): String {
        return "string"
    }

}
