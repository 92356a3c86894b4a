package asia.zsoft.subtranslate.model

/**
 * Server
 */
data class Server(
        val lat: Double,
        val long: Double,
        val storage_access_key: String,
        val storage_secret_key: String,
        val storage_end_point: String,
        val storage_bucket_name: String)
