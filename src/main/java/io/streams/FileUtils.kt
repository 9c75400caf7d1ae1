package io.streams

import java.io.File

/**
 * 最後の `.` より後ろの拡張子を返す（`.` がなければ空文字列）
 */
public val File.extension: String
    get() = name.substringAfterLast('.', "")
