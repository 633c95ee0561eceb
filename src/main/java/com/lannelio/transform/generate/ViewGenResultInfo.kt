package com.lannelio.transform.generate

/**
 * Why a layout is not generated.
 */
data class ViewGenResultInfo(val layoutName: String, val layoutType: String, val message: String)
