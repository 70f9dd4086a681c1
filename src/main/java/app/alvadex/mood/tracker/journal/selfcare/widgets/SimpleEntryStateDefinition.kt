/*
 * Stores a Glance widget's SimpleEntry state as JSON in a DataStore file named after the file key
 * with a .uw suffix. getDataStore and getLocation both resolve that same file, and the nested
 * serializer uses Gson to convert between its bytes and SimpleEntry.
 */
package app.alvadex.mood.tracker.journal.selfcare.widgets

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.dataStoreFile
import androidx.glance.state.GlanceStateDefinition
import app.alvadex.mood.tracker.journal.selfcare.data.pojo.SimpleEntry
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object SimpleEntryStateDefinition : GlanceStateDefinition<SimpleEntry> {
    private fun Context.simpleEntryDataStoreFile(name: String): File {
        return dataStoreFile("$name.uw")
    }

    override suspend fun getDataStore(
        context: Context,
        fileKey: String
    ): DataStore<SimpleEntry> {
        return DataStoreFactory.create(
            serializer = SimpleEntryStateSerializer,
            produceFile = { context.simpleEntryDataStoreFile(fileKey) }
        )
    }

    override fun getLocation(context: Context, fileKey: String): File {
        return context.simpleEntryDataStoreFile(fileKey)
    }

    object SimpleEntryStateSerializer : Serializer<SimpleEntry> {
        private val gson: Gson by lazy { GsonBuilder().setLenient().create() }

        /**
         * Used when no file exists yet: an empty list and three true flags.
         */
        override val defaultValue: SimpleEntry =
            SimpleEntry(mutableListOf(), true, true, true)

        override suspend fun readFrom(input: InputStream): SimpleEntry {
            return try {
                // The bytes are decoded as UTF-8 and parsed by lenient Gson. A JsonSyntaxException
                // is rethrown as CorruptionException, and because create sets no corruption
                // handler, that exception reaches the reader.
                gson.fromJson(input.readBytes().decodeToString(), SimpleEntry::class.java)
            } catch (e: JsonSyntaxException) {
                throw CorruptionException("Could not read data: ${e.message}")
            }
        }

        /**
         * output.use closes the stream after the UTF-8 JSON bytes are written.
         */
        override suspend fun writeTo(t: SimpleEntry, output: OutputStream) =
            output.use { stream ->
                stream.write(gson.toJson(t).encodeToByteArray())
            }
    }
}
