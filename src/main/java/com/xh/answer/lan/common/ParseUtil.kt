/*
 * Encodes and decodes the plain-text payloads. Answers travel as comma-separated key:value pairs,
 * and question lists as semicolon-separated records of comma-separated fields. The decoders drop
 * malformed entries instead of failing, so values that contain the separators do not survive a
 * round trip.
 */
package com.xh.answer.lan.common

fun Map<String, String>.toAnswerStr() = map {
    "${it.key}:${it.value ?: ""}"
}.joinToString(",")

fun String.toAnswerMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    split(",").forEach {
        // A piece with no colon or with several colons, such as "a" or "a:b:c", is skipped. A
        // blank key is skipped too, but an empty value is kept, so "q1:" maps q1 to "".
        it.split(":").apply {
            if (size == 2) {
                val key = get(0)
                if (!key.trim().isBlank()) {
                    map[key] = get(1)
                }
            }
        }
    }
    return map
}

/**
 * Each array becomes one record, so its elements must not contain ',' or ';' or toQuestionList
 * will split them differently.
 */
fun List<Array<String>>.toQuestionStr() =
    this.joinToString(separator = ";") {
        it.joinToString(",")
    }

/**
 * 字段解析，请保持字段顺序：["bankId","questionId","answer"]
 * @return MutableList<Array<String>>
 */
fun String.toQuestionList(): MutableList<Array<String>> {
    val list = mutableListOf<Array<String>>()
    split(";")
        .forEach { question ->
            val split = question.split(",")
            var bankId: String? = null
            var questionId: String? = null
            var answer: String? = null
            // Fields past the third are logged and ignored, so "b1,q1,A,x" still yields [b1, q1,
            // A].
            split.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        bankId = s
                    }
                    1 -> {
                        questionId = s
                    }
                    2 -> {
                        answer = s
                    }
                    else -> {
                        "未知的字段，请注意检查".logE()
                    }
                }
            }
            // 避免答案为空的情况
            if (!bankId.isNullOrBlank() && !questionId.isNullOrBlank() && !answer.isNullOrBlank())
                // Records with fewer than three fields or any blank field are dropped, so an empty
                // input string yields an empty list.
                list.add(arrayOf(bankId!!, questionId!!, answer!!))
        }
    return list
}
