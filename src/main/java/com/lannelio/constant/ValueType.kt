/*
 * Orders the attribute value kinds; resolvers compare constants with `<`, so moving a constant
 * changes which values count as references.
 */
package com.lannelio.constant

/**
 * The kind of an XML attribute value. Every REFERENCE_* sorts below ENUM, so `valueType < ENUM`
 * means a resource reference; SOURCE_STRING and NULL sort above FLAG.
 */
enum class ValueType {
    REFERENCE_STRING,
    REFERENCE_BOOLEAN,
    REFERENCE_DIMEN,
    ENUM,
    FLAG,
    SOURCE_STRING,
    NULL
}
