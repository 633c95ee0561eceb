package com.lannelio.transform.converter.method

/**
 * Dialog.setContentView(int) → QxmlInflater.setContentView(dialog, int).
 */
class DialogSetContentViewMethodConverter : MethodConverter(
    "android.app.Dialog",
    "setContentView",
    setOf("(I)V"),
    "com.lannelio.QxmlInflater.setContentView(\$0, \$\$);"
)
