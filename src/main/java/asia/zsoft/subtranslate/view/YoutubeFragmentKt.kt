@file:JvmName("YoutubeFragmentKt")

package asia.zsoft.subtranslate.view

/**
 * Neither key is read in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
