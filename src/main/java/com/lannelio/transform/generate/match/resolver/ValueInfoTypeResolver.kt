/*
 * Generates code that fills the ___valueInfo object from an attribute value and then runs the
 * attribute function body, whose placeholder now names that object. Each block first clears
 * ___valueInfo and stores the source text. The type is then set in one of three ways: a fixed type
 * for null values, a runtime ReferenceAttrResolver call for attribute references, or the first of
 * the ten AttrTypeResolver instances that returns non-null.
 */
package com.lannelio.transform.generate.match.resolver

import com.lannelio.constant.ValueType
import com.lannelio.tools.model.AttrFuncInfoModel
import com.lannelio.transform.AttrInfoModel
import com.lannelio.transform.generate.match.resolver.type.AttrTypeResolver
import com.lannelio.transform.generate.match.resolver.type.BooleanTypeResolver
import com.lannelio.transform.generate.match.resolver.type.ColorTypeResolver
import com.lannelio.transform.generate.match.resolver.type.DimensionTypeResolver
import com.lannelio.transform.generate.match.resolver.type.EnumTypeResolver
import com.lannelio.transform.generate.match.resolver.type.FlagTypeResolver
import com.lannelio.transform.generate.match.resolver.type.FloatTypeResolver
import com.lannelio.transform.generate.match.resolver.type.FractionTypeResolver
import com.lannelio.transform.generate.match.resolver.type.IntegerTypeResolver
import com.lannelio.transform.generate.match.resolver.type.ReferenceTypeResolver
import com.lannelio.transform.generate.match.resolver.type.StringTypeResolver
import com.lannelio.transform.generate.model.FieldInfo
import com.lannelio.transform.generate.value.ValueInfo

import java.util.HashMap

class ValueInfoTypeResolver : ValueResolver {

    /**
     * Order is precedence, because the search stops at the first resolver that returns non-null.
     * Index 0 is also called directly for null values.
     */
    private val typeResolverArray: Array<AttrTypeResolver> = arrayOf(
        ReferenceTypeResolver(), DimensionTypeResolver(), FloatTypeResolver(),
        StringTypeResolver(), BooleanTypeResolver(), ColorTypeResolver(),
        IntegerTypeResolver(), FractionTypeResolver(), EnumTypeResolver(),
        FlagTypeResolver()
    )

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
        val stringBuilder = StringBuilder()
        // drop the leading marker char and substitute the view field and value info placeholders
        val lastFuncBody = attrFuncInfoModel.funcBodyContent.substring(1)
            .replace("\u9f15", viewFieldName).replace("\u9b35", "___valueInfo")
        // Clearing comes first, so the generated code starts from an empty ___valueInfo before any
        // field is set.
        stringBuilder.append("___valueInfo.clear();\n")
        // stringValue is written on every path before the type is known, so the body can read the
        // source text whichever branch is taken.
        stringBuilder.append(makeString(valueInfo.sourceValue))
        if (valueType == ValueType.NULL) {
            // For null values the type is set through the first resolver's makeValueInfoType, and
            // the method returns a null-state result rather than a success one.
            stringBuilder.append(typeResolverArray[0].makeValueInfoType(1024))
            stringBuilder.append(lastFuncBody)
            return makeResolverNullInfo(stringBuilder)
        } else if (valueInfo.isAttrReference) {
            stringBuilder.append(getAttrReferenceResolveState(contextName, valueInfo))
            // For attribute references the type is resolved at runtime instead of by the resolver
            // array.
            stringBuilder.append("com.lannelio.value.ReferenceAttrResolver.resolveValueInfo(__context, ___typedValue, ___valueInfo, $value);\n")
            stringBuilder.append(lastFuncBody)
            // On this path scope wrapping is off, whatever shouldWrapScope holds.
            return makeResolverSucStateInfo(stringBuilder, false)
        } else {
            for (typeResolver in typeResolverArray) {
                // Each resolver receives the same builder, which already holds the clear and
                // stringValue lines.
                val result = typeResolver.resolve(layoutName, layoutType, attrFuncInfoModel, valueInfo, attrInfoModel,
                    valueType, value, lastFuncBody, fieldInfo, contextName, stringBuilder)
                if (result != null) {
                    return result
                }
            }
            // No resolver matched.
            return makeResolverErrInfo(layoutName, layoutType, attrFuncInfoModel, valueInfo)
        }
    }

    private fun makeString(value: String): String {
        // The source text goes in as an escaped literal.
        return "___valueInfo.stringValue = ${javaStringLiteral(value)};\n"
    }

    override fun type(): String {
        return "ValueInfo"
    }

}
