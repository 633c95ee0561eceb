/*
 * Runs CodeTransformer over compiled classes and checks the output by listing its method calls
 * with Javassist. The transform helper feeds a class file from the test classpath through
 * CodeTransformer.transform, with optional generated layouts and ids. The calls helper turns the
 * resulting bytes into call strings. The last test also loads the transformed QxmlInflater and
 * runs its init.
 */
package com.lannelio.transform.transform

import javassist.ClassPool
import javassist.expr.ExprEditor
import javassist.expr.MethodCall
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

class CodeTransformerTest {

    @TempDir
    lateinit var tempDir: File

    private fun transform(className: String, genClassInfoList: List<String> = emptyList(), layoutIdMap: Map<String, Int> = emptyMap()): ByteArray {
        val output = ByteArrayOutputStream()
        // The path is the class name with dots turned into slashes, so com.x.MainActivity becomes
        // /com/x/MainActivity.class; the !! fails the test when the class is missing.
        javaClass.getResourceAsStream("/${className.replace('.', '/')}.class")!!.use {
            CodeTransformer.transform(it, output, genClassInfoList, "com.app.qxml", layoutIdMap)
        }
        return output.toByteArray()
    }

    /** Every call in the class's methods as owner.name(descriptor). */
    private fun calls(bytes: ByteArray): List<String> {
        val calls = ArrayList<String>()
        // The editor only records each call and changes nothing; only the simple owner name is
        // kept, so android.view.LayoutInflater becomes LayoutInflater.
        ClassPool(true).makeClass(ByteArrayInputStream(bytes)).instrument(object : ExprEditor() {
            override fun edit(call: MethodCall) {
                calls += "${call.className.substringAfterLast('.')}.${call.methodName}${call.signature}"
            }
        })
        return calls
    }

    @Test
    fun redirectsLayoutCallsOfAppClassesToQxmlInflater() {
        val calls = calls(transform(MainActivity::class.java.name))
        // The expected list follows the order of the int-id calls in MainActivity.show; dialog and
        // myDialog both map to the Dialog overload, and the receiver becomes the first argument.
        assertEquals(
            listOf(
                "QxmlInflater.setContentView(Landroid/app/Activity;I)V",
                "QxmlInflater.inflate(Landroid/view/LayoutInflater;ILandroid/view/ViewGroup;)Landroid/view/View;",
                "QxmlInflater.inflate(Landroid/view/LayoutInflater;ILandroid/view/ViewGroup;Z)Landroid/view/View;",
                "QxmlInflater.setContentView(Landroid/app/Dialog;I)V",
                "QxmlInflater.setContentView(Landroid/app/Dialog;I)V",
            ),
            calls.filter { it.startsWith("QxmlInflater.") }
        )
        // the parser form of inflate, setContentView(View) and the other calls stay
        val kept = calls.filter { it.startsWith("LayoutInflater.") || it.contains("setContentView") && !it.startsWith("QxmlInflater.") }
        assertEquals(
            listOf(
                "LayoutInflater.from(Landroid/content/Context;)Landroid/view/LayoutInflater;",
                "LayoutInflater.inflate(Lorg/xmlpull/v1/XmlPullParser;Landroid/view/ViewGroup;)Landroid/view/View;",
                "MainActivity.setContentView(Landroid/view/View;)V",
            ),
            kept
        )
    }

    @Test
    fun leavesSameNamedCallsOfOtherClassesAlone() {
        // An int setContentView on a class outside Activity and Dialog is kept as it is.
        assertEquals(listOf("PlainScreen.setContentView(I)V"), calls(transform(PlainScreen::class.java.name)))
    }

    /** Defines the transformed QxmlInflater in a loader of its own, calls init() and gives what it registered. */
    private fun registeredByInit(bytes: ByteArray): Map<*, *> {
        // A new loader each time lets first and second both be defined under the same class name.
        val loader = object : ClassLoader(javaClass.classLoader) {
            val qxmlInflater: Class<*> = defineClass("com.lannelio.QxmlInflater", bytes, 0, bytes.size)
        }
        loader.qxmlInflater.getMethod("init").invoke(null)
        return loader.qxmlInflater.getField("registered").get(null) as Map<*, *>
    }

    @Test
    fun registersGeneratedLayoutsWithAnIdInInitAndReusesTheCache() {
        val cacheFile = File(tempDir, "cache/qxml_init.txt")
        CodeTransformer.qxmlInitContentCacheFile = cacheFile
        // no_id_layout has no entry in the id map, so it is left out of the registrations.
        val first = transform("com.lannelio.QxmlInflater", listOf("activity_main", "no_id_layout"), mapOf("activity_main" to 0x7f030001))
        assertEquals(mapOf(0x7f030001 to "com.app.qxml.activity_main"), registeredByInit(first))
        // 0x7f030001 is 2130903041 in decimal, which is how the cached register line writes it.
        assertEquals("register(2130903041, \"com.app.qxml.activity_main\");\n", cacheFile.readText())

        // nothing generated this time: the last build's registrations come from the cache
        val second = transform("com.lannelio.QxmlInflater")
        // The same map comes back even though no layouts were passed this time.
        assertEquals(mapOf(0x7f030001 to "com.app.qxml.activity_main"), registeredByInit(second))
    }
}
