/*
 * Collects the size fields that resolvers need, keyed so that each appears once.
 */
package com.lannelio.transform.generate.model

class FieldInfo {
    /**
     * Size field name → its Java initialiser, in insertion order.
     */
    val sizeMap = LinkedHashMap<String, String>()
}
