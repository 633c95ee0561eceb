/*
 * Provides the static entry points that rewritten calls target, each forwarding to the Android
 * call it replaced, plus a register that records layout ids in the order they arrive.
 */
package com.lannelio

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Test stand-in for the runtime library's QxmlInflater (not part of this project): only the static
 * members that the transformed classes call. register records what init() registers.
 */
object QxmlInflater {
    @JvmField
    val registered = LinkedHashMap<Int, String>()

    /**
     * The empty body means that anything QxmlInitConverter inserts at its start is all that init
     * runs.
     */
    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun register(layoutId: Int, className: String) {
        // A repeated id overwrites the earlier class name but keeps its first position in the map.
        registered[layoutId] = className
    }

    @JvmStatic
    fun inflate(inflater: LayoutInflater, layoutId: Int, root: ViewGroup?): View = inflater.inflate(layoutId, root)

    @JvmStatic
    fun inflate(inflater: LayoutInflater, layoutId: Int, root: ViewGroup?, attach: Boolean): View =
        inflater.inflate(layoutId, root, attach)

    @JvmStatic
    fun setContentView(activity: Activity, layoutId: Int) = activity.setContentView(layoutId)

    @JvmStatic
    fun setContentView(dialog: Dialog, layoutId: Int) = dialog.setContentView(layoutId)
}
