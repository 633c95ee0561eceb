/*
 * Rewrites one compiled class read from the input stream and writes its bytecode to the output.
 * The class named com.lannelio.QxmlInflater is rebuilt by QxmlInitConverter from the generated
 * class list, package name, layout id map and cache file. Every other class goes to
 * MethodCallManager, which applies the converters registered when this object initializes. After
 * writing, the class is defrosted and detached from the shared pool.
 */
package com.lannelio.transform.transform

import com.lannelio.transform.converter.method.ActivitySetContentViewMethodConverter
import com.lannelio.transform.converter.method.DialogSetContentViewMethodConverter
import com.lannelio.transform.converter.method.InflateMethodConverter
import com.lannelio.transform.converter.method.MethodCallManager
import com.lannelio.transform.converter.qxml.QxmlInitConverter
import com.lannelio.transform.pool.PoolManager
import java.io.DataOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object CodeTransformer {

    /**
     * Must be set before com.lannelio.QxmlInflater is transformed; reading it unset throws.
     */
    lateinit var qxmlInitContentCacheFile: File

    /**
     * Runs once, on first use of the object, so the three converters are registered before any
     * transform call reaches MethodCallManager.convert.
     */
    init {
        MethodCallManager.register(
            InflateMethodConverter(),
            ActivitySetContentViewMethodConverter(),
            DialogSetContentViewMethodConverter(),
        )
    }

    fun transform(input: InputStream, output: OutputStream, genClassInfoList: List<String>, packageName: String, layoutIdMap: Map<String, Int>, retryCount: Int = 0) {
        try {
            val ctClass = PoolManager.pool.makeClass(input, false)

            when (ctClass.name) {
                "com.lannelio.QxmlInflater" -> {
                    QxmlInitConverter.convert(ctClass, genClassInfoList, packageName, layoutIdMap, qxmlInitContentCacheFile)
                }

                else -> {
                    MethodCallManager.convert(ctClass)
                }
            }

            val outputStream = DataOutputStream(output)
            ctClass.toBytecode(outputStream)
            ctClass.defrost()
            ctClass.detach()
        } catch (e: Exception) {
            // Up to two retries after a short pause before giving up
            if (retryCount >= 2) {
                // The attempt with retryCount 2 is the third one; if it fails, the exception goes
                // to the caller.
                throw e
            } else {
                Thread.sleep(200)
                transform(input, output, genClassInfoList, packageName, layoutIdMap, retryCount + 1)
            }
        }
    }
}
