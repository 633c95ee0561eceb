/*
 * Builds register calls for the generated layout classes and prepends them to QxmlInflater's init,
 * keeping the text on disk so that a build that generates nothing still registers the previous
 * layouts.
 */
package com.lannelio.transform.converter.qxml

import javassist.CtClass
import java.io.File

/**
 * Registers the generated layouts at the start of com.lannelio.QxmlInflater's static init().
 */
object QxmlInitConverter {

    /**
     * Each entry of genClassInfoList that has an id in layoutIdMap becomes
     * `register(<id>, "<packageName>.<entry>");`. The content is kept in cacheFile; when nothing
     * was generated, the cached content of the last build is used.
     */
    fun convert(ctClass: CtClass, genClassInfoList: List<String>, packageName: String, layoutIdMap: Map<String, Int>, cacheFile: File) {
        val content = if (genClassInfoList.isEmpty() && cacheFile.exists()) {
            cacheFile.readText()
        } else {
            // Layouts with no id are dropped silently; e.g. ["main"] with {main=5} and package a.b
            // gives register(5, "a.b.main");.
            genClassInfoList.mapNotNull { layout -> layoutIdMap[layout]?.let { "register($it, \"$packageName.$layout\");\n" } }
                .joinToString("")
                .also {
                    cacheFile.absoluteFile.parentFile.mkdirs()
                    cacheFile.writeText(it)
                }
        }
        // The braces make the text a single block, which insertBefore needs for several
        // statements; getDeclaredMethod throws if ctClass declares no init.
        ctClass.getDeclaredMethod("init").insertBefore("{\n$content}")
    }
}
