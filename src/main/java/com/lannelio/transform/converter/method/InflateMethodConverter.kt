package com.lannelio.transform.converter.method

/**
 * LayoutInflater.inflate(int, ViewGroup[, boolean]) → QxmlInflater.inflate(inflater, ...); the
 * XmlPullParser forms stay.
 */
class InflateMethodConverter : MethodConverter(
    "android.view.LayoutInflater",
    "inflate",
    setOf("(ILandroid/view/ViewGroup;)Landroid/view/View;", "(ILandroid/view/ViewGroup;Z)Landroid/view/View;"),
    "\$_ = com.lannelio.QxmlInflater.inflate(\$0, \$\$);"
)
