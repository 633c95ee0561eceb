/*
 * Generates source code that assigns a boolean attribute value through a view field, choosing the
 * value expression by how the attribute value is given. resolve takes the attribute's function
 * body, puts in the view field name, and builds a parameter-initialisation snippet with
 * makeParamInit. It then pairs that snippet with the body through makeResolverSucStateInfo, and
 * cases it cannot handle fall through to makeResolverErrInfo.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo
import java.util.HashMap

class BooleanTypeValueResolver : ValueResolver {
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
        val attrValue = valueInfo.value
        // Drops the first character of the body, so an empty funcBodyContent throws
        // StringIndexOutOfBoundsException here.
        var resolverMethodBody = attrFuncInfoModel.funcBodyContent.substring(1)
        // Every occurrence of the marker character in the body is replaced by the view field name.
        resolverMethodBody = resolverMethodBody.replace("\u9f15", viewFieldName)
        val callMethodCode = StringBuilder()
        // Attributes that are not boolean skip every branch and end in the error result.
        if (attrInfoModel.isBoolean) {
            // An attribute reference is checked before valueType, so its valueType is never
            // consulted.
            if (valueInfo.isAttrReference) {
                //资源引用
                callMethodCode.append(getAttrReferenceResolveState(contextName, valueInfo))
                callMethodCode.append(
                        makeParamInit(
                            attrFuncInfoModel,
                            callAttrBooleanReferenceMethod(contextName, attrValue),
                            usedTempVarMap
                        )
                    )
                return makeResolverSucStateInfo(callMethodCode, resolverMethodBody, shouldWrapScope)
            } else {
                // The generated code compares the looked-up string case-sensitively, so a resource
                // holding "True" yields false at runtime.
                if (valueType == ValueType.REFERENCE_STRING) {
                    callMethodCode.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                "\"true\".equals(__context.getString($attrValue))",
                                usedTempVarMap
                            )
                        )
                    return makeResolverSucStateInfo(callMethodCode, resolverMethodBody, shouldWrapScope)
                } else if (valueType == ValueType.SOURCE_STRING) {
                    // Decided now rather than at runtime: "TRUE" emits the literal true, while
                    // "yes" or "1" emits false.
                    callMethodCode.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                "true".equals(attrValue, ignoreCase = true).toString(),
                                usedTempVarMap
                            )
                        )
                    return makeResolverSucStateInfo(callMethodCode, resolverMethodBody, shouldWrapScope)
                } else if (valueType == ValueType.REFERENCE_BOOLEAN) {
                    callMethodCode.append(
                            makeParamInit(
                                attrFuncInfoModel,
                                "___resources.getBoolean($attrValue)",
                                usedTempVarMap
                            )
                        )
                    return makeResolverSucStateInfo(callMethodCode, resolverMethodBody, shouldWrapScope)
                } else if (valueType == ValueType.NULL) {
                    callMethodCode.append(makeParamInit(attrFuncInfoModel, "true", usedTempVarMap))
                    return makeResolverSucStateInfo(callMethodCode, resolverMethodBody, shouldWrapScope)
                }
            }
        }
        // Reached when the attribute is not boolean or when no branch handles valueType.
        return makeResolverErrInfo(layoutName, layoutType, attrFuncInfoModel, valueInfo)
    }

    override fun type(): String {
        return "boolean"
    }
}
