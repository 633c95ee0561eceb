package com.lannelio.transform.converter.method

/**
 * Activity.setContentView(int) → QxmlInflater.setContentView(activity, int).
 */
class ActivitySetContentViewMethodConverter : MethodConverter(
    "android.app.Activity",
    "setContentView",
    setOf("(I)V"),
    "com.lannelio.QxmlInflater.setContentView(\$0, \$\$);"
)
