package asia.zsoft.subtranslate.Common.Utils

import java.security.MessageDigest

/**
 * Hex (lower case) SHA-1 digest of a text's UTF-8 bytes.
 */
object AeSimpleSHA1 {
    fun SHA1(text: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        // Two hex digits per byte, so the result is always 40 characters.
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
