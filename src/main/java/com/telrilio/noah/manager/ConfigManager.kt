/*
 * Returns the same asset-relative path on every call; nothing is read from disk here.
 */
package com.telrilio.noah.manager

/**
 * App-wide settings of the other version: the asset path of the font the amounts are shown in.
 */
object ConfigManager {

    fun getFontPath(): String = "fonts/amount.ttf"
}
