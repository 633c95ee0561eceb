package com.lannelio.transform

/**
 * The formats that an attribute declares.
 */
data class AttrInfoModel(
    val isReference: Boolean = false,
    val isString: Boolean = false,
    val isInteger: Boolean = false,
    val isBoolean: Boolean = false,
    val isColor: Boolean = false,
    val isFloat: Boolean = false,
    val isDimension: Boolean = false,
    val isFraction: Boolean = false,
    val isEnum: Boolean = false,
    val isFlag: Boolean = false
)
