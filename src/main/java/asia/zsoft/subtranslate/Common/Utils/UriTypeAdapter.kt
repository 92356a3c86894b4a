/*
 * Lets Gson read and write Android Uri values as plain JSON strings, parsing them on read and
 * using toString on write.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object UriTypeAdapter : JsonDeserializer<Uri?>, JsonSerializer<Uri?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Uri {
        // A null element turns into the string "null", which still parses to a Uri rather than to
        // null.
        return Uri.parse(json?.asString.toString())
    }

    override fun serialize(
        src: Uri?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src.toString())
    }
}
