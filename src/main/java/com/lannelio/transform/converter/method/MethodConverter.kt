/*
 * Matches one Javassist method call and swaps it for a fixed source statement.
 */
package com.lannelio.transform.converter.method

import com.lannelio.transform.pool.PoolManager
import javassist.expr.MethodCall

/**
 * Rewrites a call of methodName with one of the given descriptors on ownerClassName or a subclass
 * of it into the Javassist statement replacement.
 */
abstract class MethodConverter(
    private val ownerClassName: String,
    private val methodName: String,
    private val descriptors: Set<String>,
    private val replacement: String
) {

    /**
     * Name and descriptor are compared first, so both pool lookups run only for candidate calls;
     * ClassPool.get throws NotFoundException for a class it cannot find.
     */
    fun match(call: MethodCall): Boolean =
        call.methodName == methodName && call.signature in descriptors &&
            PoolManager.pool.get(call.className).subclassOf(PoolManager.pool.get(ownerClassName))

    fun convert(call: MethodCall) = call.replace(replacement)
}
