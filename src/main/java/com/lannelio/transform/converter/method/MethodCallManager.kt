/*
 * Keeps one process-wide list of MethodConverters and runs it over a class through a Javassist
 * ExprEditor, so converters must be registered before convert is called.
 */
package com.lannelio.transform.converter.method

import javassist.CtClass
import javassist.expr.ExprEditor
import javassist.expr.MethodCall

/**
 * Lets the first registered converter that matches a method call rewrite it.
 */
object MethodCallManager {

    private val converters = ArrayList<MethodConverter>()

    fun register(vararg converter: MethodConverter) {
        converters.addAll(converter)
    }

    /**
     * Visits every method call in ctClass's methods and constructors.
     */
    fun convert(ctClass: CtClass) {
        ctClass.instrument(object : ExprEditor() {
            override fun edit(call: MethodCall) {
                // Registration order decides the winner: only the first matching converter
                // rewrites a call, and later converters never see it.
                converters.firstOrNull { it.match(call) }?.convert(call)
            }
        })
    }
}
