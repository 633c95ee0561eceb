/*
 * Holds one default Javassist ClassPool, which MethodConverter uses to look up the owners of
 * calls.
 */
package com.lannelio.transform.pool

import javassist.ClassPool

/**
 * The Javassist class pool that every conversion uses. The caller appends the class path of the
 * app it builds: its classes, libraries and android.jar.
 */
object PoolManager {
    val pool: ClassPool = ClassPool.getDefault()
}
