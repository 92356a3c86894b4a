package asia.zsoft.subtranslate.Common.Utils

import com.google.gson.reflect.TypeToken

//type token for deserializing a json list of strings
internal class TranscribeListType : TypeToken<List<String>>()
