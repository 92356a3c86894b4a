package asia.zsoft.subtranslate.view

/**
 * Argument keys for this fragment's bundle; neither is read in this file.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"
