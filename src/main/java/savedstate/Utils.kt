/*
 * Collects standalone helpers with no shared state. Media parsing reads the PCR from one MPEG
 * transport stream packet, and walks SEI payloads with readSeiValue, handing supported caption
 * payloads to parseCcData, which copies the same cc_data bytes to every track output. Ad
 * configuration lookup picks an effective ad unit id through findEffectiveAdUnitId, which filters
 * entries with matchesAnyRegex include and exclude lists. The rest are small adapters: running a
 * block undispatched in a ScopeCoroutine, mapping error codes and request data, waiting on a
 * Future through interrupts, escaping bytes C-style, and asserting that a value is set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package savedstate

import android.util.Log

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.unboxState

import com.google.ads.AdRequest.ErrorCode
import com.google.ads.AdRequest.Gender
import com.google.ads.mediation.MediationAdRequest
import com.google.android.gms.internal.ads.AdRequestParcel
import com.google.android.gms.internal.ads.ExceptionReporter
import com.google.android.gms.internal.ads.Services

import kotlinx.coroutines.internal.ScopeCoroutine

import java.util.Date
import java.util.HashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.protobuf.ByteString

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the program clock reference (PCR) of the TS packet at [position] if the packet has the given [pid].
 *
 * @return the PCR value, or the unset time value if there is none
 */
fun readTimestamp(reader: ParsableByteArray, position: Int, pid: Int): Long {
    reader.setPosition(position)
    // Needs the 4-byte header plus the adaptation field length byte.
    if (reader.bytesLeft() < 5) {
        return C.TIME_UNSET
    }

    val tsPacketHeader = reader.readInt()
    // Infix operators bind left to right, so this is (header and 0x800000) shr 23, the transport
    // error bit.
    val transportErrorIndicator = tsPacketHeader and 0x800000 shr 23
    if (transportErrorIndicator != 0) {
        return C.TIME_UNSET
    }
    // Bits 8 to 20 of the header hold the 13-bit PID.
    val currentPid = tsPacketHeader shr 8 and 8191
    if (currentPid != pid) {
        return C.TIME_UNSET
    }
    // Only the bit saying an adaptation field is present is tested; packets without one carry no
    // PCR.
    val adaptationFieldControl = tsPacketHeader and 0x20 shr 5
    val hasAdaptationField = adaptationFieldControl != 0
    if (hasAdaptationField) {
        // Read the adaptation field only if it contains a PCR.
        if (reader.readUnsignedByte() >= 7 // length
            && reader.bytesLeft() >= 7
        ) {
            // Reached only when the field length and the remaining bytes both cover the flags byte
            // plus 6 PCR bytes.
            val flags = reader.readUnsignedByte()
            if (flags and 0x10 == 0x10)
            {
                val timeBytes = ByteArray(6)
                reader.data.copyInto(
                    destination = timeBytes,
                    destinationOffset = 0,
                    startIndex = reader.position,
                    endIndex = reader.position + 6
                )
                // The reader is advanced past the copied bytes by hand, since copyInto does not
                // move it.
                reader.position += 6

                val pcrBaseByte0 = timeBytes[0].toLong() and 0xFF
                val pcrBaseByte1 = timeBytes[1].toLong() and 0xFF
                val pcrBaseByte2 = timeBytes[2].toLong() and 0xFF
                val pcrBaseByte3 = timeBytes[3].toLong() and 0xFF
                val pcrBaseLowBit =
                    timeBytes[4].toLong() and 0x80 // most significant bit of second byte from last

                // Builds the 33-bit PCR base: bytes 0 to 3 give 32 bits shifted up by one, and the
                // top bit of byte 4 fills bit 0. For bytes 00 00 00 01 80 the result is 2 or 1,
                // which is 3.
                return pcrBaseByte0 shl 25 or
                        (pcrBaseByte1 shl 17) or
                        (pcrBaseByte2 shl 9) or
                        (pcrBaseByte3 + pcrBaseByte3) or
                        (pcrBaseLowBit shr 7)
            }
        }
    }

    return C.TIME_UNSET
}

/**
 * Returns true as soon as one pattern matches at the start of value (lookingAt, not a full match);
 * a null list or value gives false. An invalid pattern is reported and skipped, so later patterns
 * are still tried.
 */
fun matchesAnyRegex(patterns: JSONArray?, value: String?): Boolean {
    if (patterns != null && value != null) {
        for (i in 0 until patterns.length()) {
            val pattern = patterns.optString(i)
            try {
                if (Pattern.compile(pattern).matcher(value).lookingAt()) {
                    return true
                }
            } catch (e: PatternSyntaxException) {
                val reportingState = Services.instance.reportingState
                ExceptionReporter.create(reportingState.reporterContext, reportingState.reporterConfig)
                    .report(e, "RtbAdapterMap.hasAtleastOneRegexMatch")
            }
        }
    }
    return false
}

/**
 * Starts [block] undispatched in this coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] if it suspended or is waiting for children.
 */
fun <T, R> ScopeCoroutine<T>.runBlock(receiver: R, block: suspend R.() -> T): Any? {
    // Runs block right away on this thread with this coroutine as its continuation; a synchronous
    // throw becomes a CompletedExceptionally result instead of escaping.
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // Completes the coroutine with the result; if children are still running the caller must treat
    // it as suspended, and a failed state rethrows its cause.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return state.unboxState()
}

/**
 * Maps by declaration position, so reordering ErrorCode constants changes the result: ordinal 0
 * gives 1, 1 gives 3, 2 gives 2, and any later one gives 0.
 */
fun toLegacyCode(errorCode: ErrorCode): Int = when (errorCode.ordinal) {
    0 -> 1
    1 -> 3
    2 -> 2
    else -> 0
}

/** Waits for the result, ignoring interrupts until it is done and re-interrupting afterwards. */
@Throws(ExecutionException::class)
fun <V> Future<V>.waitUninterruptibly(): V {
    // An interrupt only records the flag and retries get(); the finally block sets the thread's
    // interrupt status again, also when get() throws ExecutionException.
    var interrupted = false
    try {
        while (true) {
            try {
                return get()
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}

/**
 * Escapes bytes to a C-style string, using octal escapes for non-printable bytes.
 */
fun ByteString.escapeCString(): String =
    buildString(capacity = this.size()) {
        for (i in 0 until this@escapeCString.size()) {
            // The byte is sign-extended, so 0x80 to 0xFF arrive negative; they fall to the octal
            // branch, where the masks recover the value, for example 0xFF gives 377.
            val c = this@escapeCString.byteAt(i).toInt()
            when (c) {
                '\"'.code -> append("\\\"")
                '\''.code -> append("\\'")
                '\\'.code -> append("\\\\")
                '\u0007'.code -> append("\\a")
                '\b'.code -> append("\\b")
                '\u000C'.code -> append("\\f")
                '\n'.code -> append("\\n")
                '\r'.code -> append("\\r")
                '\t'.code -> append("\\t")
                '\u000B'.code -> append("\\v")
                in 0x20..0x7e -> append(c.toChar())
                else -> {
                    // Writes three octal digits padded with zeros, so 0x01 becomes \001.
                    append('\\')
                    append((((c ushr 6) and 0x3) + '0'.code).toChar())
                    append((((c ushr 3) and 0x7) + '0'.code).toChar())
                    append((((c ushr 0) and 0x7) + '0'.code).toChar())
                }
            }
        }
    }

/**
 * Scans the entries under key in order and returns the effective_ad_unit_id of the first whose
 * including patterns match adUnitId and whose excluding patterns do not. An entry with no
 * including list never matches, while a missing excluding list excludes nothing; with no
 * qualifying entry the result is an empty string.
 */
fun findEffectiveAdUnitId(adUnitMapping: JSONObject?, adUnitId: String?, key: String?): String {
    if (adUnitMapping != null) {
        val jConfig = adUnitMapping.optJSONArray(key)
        if (jConfig != null) {
            for (i in 0 until jConfig.length()) {
                val currentConfig = jConfig.optJSONObject(i)
                if (currentConfig != null) {
                    val includeStrings = currentConfig.optJSONArray("including")
                    val excludeStrings = currentConfig.optJSONArray("excluding")
                    if (matchesAnyRegex(includeStrings, adUnitId) &&
                        !matchesAnyRegex(excludeStrings, adUnitId)
                    ) {
                        return currentConfig.optString("effective_ad_unit_id", "")
                    }
                }
            }
        }
    }
    return ""
}

/**
 * Consumes an SEI buffer, writing contained caption data to [outputs].
 *
 * @param presentationTimeUs The presentation time in microseconds for any resulting messages.
 * @param seiBuffer The data to be parsed.
 * @param outputs The outputs to which any parsed CEA-608 pairs should be written.
 */
internal fun parseSeiMessages(
    presentationTimeUs: Long,
    seiBuffer: ParsableByteArray,
    outputs: Array<TrackOutput>
) {
    while (seiBuffer.bytesLeft() > 1) {
        val payloadType = readSeiValue(seiBuffer)
        val payloadSize = readSeiValue(seiBuffer)

        // Computed before any payload bytes are read, so the reader can always jump to the next
        // payload however much the caption parsing consumed.
        val nextPayloadPosition = seiBuffer.getPosition() + payloadSize
        // A size of -1 means the length bytes ran out; either case abandons the whole NAL unit.
        if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
            Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.")
            seiBuffer.setPosition(seiBuffer.limit())
            return
        }
        // Only type 4 payloads of at least 8 bytes are examined; others are skipped whole.
        if (payloadType == 4 && payloadSize >= 8) {
            val countryCode = seiBuffer.readUnsignedByte()
            val providerCode = seiBuffer.readUnsignedShort()
            var userIdentifier = 0
            // Provider 0x31 carries a 4-byte user identifier before the type code and 0x2F a
            // one-byte length after it, so the reads differ by provider.
            if (providerCode == 0x31) {
                userIdentifier = seiBuffer.readInt()
            }
            val userDataTypeCode = seiBuffer.readUnsignedByte()
            if (providerCode == 0x2F) {
                // Skips the one-byte user data length.
                seiBuffer.skipBytes(1)
            }
            // Only country 0xB5 with provider 0x31 or 0x2F and type code 0x03 qualifies; for 0x31
            // the identifier must also equal 0x47413934.
            var messageIsSupportedCeaCaption = (countryCode == 0xB5
                    && (providerCode == 0x31 || providerCode == 0x2F) && userDataTypeCode == 0x03)
            if (providerCode == 0x31) {
                messageIsSupportedCeaCaption =
                    messageIsSupportedCeaCaption and (userIdentifier == 0x47413934)
            }
            if (messageIsSupportedCeaCaption) {
                parseCcData(presentationTimeUs, seiBuffer, outputs)
            }
        }
        seiBuffer.setPosition(nextPayloadPosition)
    }
}

internal fun AdRequestParcel.toUserInfo(consent: Boolean): MediationAdRequest {
    val keywordList = keywords
    val keywordSet = if (keywordList != null) {
        // Copying into a set drops duplicate keywords; a null list stays null.
        HashSet(keywordList)
    } else {
        null
    }
    // Gender codes other than 1 and 2 become UNKNOWN.
    val userInfoGender = when (gender) {
        1 -> Gender.MALE
        2 -> Gender.FEMALE
        else -> Gender.UNKNOWN
    }
    return MediationAdRequest(
        Date(birthday),
        userInfoGender,
        keywordSet,
        consent,
        location
    )
}

// @param ccDataBytes a byte reader containing caption data, starting with the processor flag byte.
fun parseCcData(
    presentationTimeUs: Long,
    ccDataBytes: ParsableByteArray,
    outputs: Array<TrackOutput>
) {
    // Bit 0x40 enables processing and the low 5 bits count the 3-byte cc_data entries: flags 0x43
    // gives 3 entries, 9 bytes.
    val processorFlags = ccDataBytes.readUnsignedByte()
    val processCcFlag = 0x40 and processorFlags
    if (processCcFlag != 0) {
        ccDataBytes.skipBytes(1)

        val ccCount = 0x1F and processorFlags
        val sampleLength: Int = ccCount * 3 // 3 bytes per cc_data entry
        val bytePositionFirst = ccDataBytes.getPosition()
        for (output in outputs) {
            // Each output rewinds to the same start, so every output gets identical bytes; the
            // reader ends past the entries only if outputs is non-empty.
            ccDataBytes.setPosition(bytePositionFirst)
            output.sampleData(ccDataBytes, sampleLength)
            output.sampleMetadata(presentationTimeUs, 1, sampleLength, 0, null)
        }
    }
}

// @param reader A byte reader.
// @return The value of the SEI field encoded as a byte stream section, or -1 if the data ran out.
fun readSeiValue(reader: ParsableByteArray): Int {
    var seiValue = 0
    var nextByte: Int
    // Adds bytes until one is below 0xFF: FF FF 10 gives 255 + 255 + 16 = 526.
    do {
        if (reader.bytesLeft() == 0) {
            return -1
        }
        nextByte = reader.readUnsignedByte()
        seiValue += nextByte
    } while (nextByte == 0xFF) // 0xFF signals next byte is part of SEI value as well
    return seiValue
}

internal fun <T> T.requireSet(type: Class<T>) {
    // Throws IllegalStateException naming the class when the receiver is null.
    check(this != null) { "${type.canonicalName} must be set" }
}
