package asia.zsoft.subtranslate.model.local_video

/**
 * One coin movement: why, when ("yyyy/MM/dd HH:mm"), how many coins and the balance after it.
 */
data class Transaction(var reason: String, var dateTime: String, var coin: Int, var balance: Int)
