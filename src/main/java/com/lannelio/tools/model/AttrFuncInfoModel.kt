package com.lannelio.tools.model

/**
 * One attribute function. funcBodyContent starts with a marker character that the resolvers drop;
 * in it \u9f15 stands for the view and \u9b35 for the ValueInfo.
 */
class AttrFuncInfoModel(
    val attrName: String,
    val paramType: String,
    val paramName: String,
    val funcBodyContent: String
)
