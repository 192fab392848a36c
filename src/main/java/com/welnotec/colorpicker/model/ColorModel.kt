package com.welnotec.colorpicker.model

import java.io.Serializable

/**
 * Passed between screens as an intent extra, which is why it is Serializable; id defaults to 0 for
 * rows not yet stored.
 */
class ColorModel(
    var id: Int = 0,
    var r: Int,
    var g: Int,
    var b: Int,
    var type: Int = 0
) : Serializable
