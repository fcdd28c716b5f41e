/*
 * A Gson adapter that reads any JSON subtree into its JSON text and writes that text back as raw
 * JSON, not as a quoted string.
 */
package com.alsania.im.bean

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class DataParser : TypeAdapter<String>() {

    override fun write(out: JsonWriter?, value: String?) {
        out?.jsonValue(value)
    }

    override fun read(`in`: JsonReader?): String {
        return JsonParser().parse(`in`).toString()
    }

}
