/*
 * Supplies compiled app classes that the transformer test reads back as bytecode. MainActivity
 * makes every kind of layout call, MyDialog is a Dialog subclass, and PlainScreen has a
 * setContentView of its own that is not an Android one.
 */
package com.lannelio.transform.transform

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import org.xmlpull.v1.XmlPullParser

// App classes that CodeTransformerTest passes through the transformer as class files.

class MainActivity : Activity() {
    fun show(dialog: Dialog, myDialog: MyDialog, root: ViewGroup, parser: XmlPullParser) {
        setContentView(1)
        val inflater = LayoutInflater.from(this)
        inflater.inflate(2, root)
        inflater.inflate(3, root, false)
        inflater.inflate(parser, root)
        dialog.setContentView(4)
        myDialog.setContentView(5)
        // The View overload takes no layout id, so it has to stay as it is, unlike the int calls
        // above.
        setContentView(root)
    }
}

class MyDialog(context: Context) : Dialog(context)

class PlainScreen {
    fun setContentView(layoutId: Int) {
    }

    fun show() {
        setContentView(1)
    }
}
