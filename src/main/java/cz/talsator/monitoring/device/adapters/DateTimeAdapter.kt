package cz.talsator.monitoring.device.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime

/**
 * Gson adapter for DateTime data type. Used to format/parse Joda Date Time objects.
 */
class DateTimeAdapter : TypeAdapter<DateTime>() {

  /**
   * A JSON null token becomes a null DateTime and never reaches the DateTime constructor; any
   * other token is passed to it.
   */
  override fun read(json: JsonReader): DateTime? {
    if (json.peek() != JsonToken.NULL) {
      return DateTime(json.nextString())
    } else {
      json.nextNull()
      return null
    }
  }

  override fun write(json: JsonWriter, dateTime: DateTime?) {
    dateTime?.let { json.value(it.toString()) } ?: run { json.nullValue() }
  }
}
