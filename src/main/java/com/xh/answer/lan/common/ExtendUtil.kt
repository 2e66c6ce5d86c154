/*
 * Tagged console logging: the String extensions print to stdout or stderr and skip null, and the
 * plain functions forward to them.
 */
package com.xh.answer.lan.common

private const val TAG = "lan >>> "

fun String?.logD() {
    this ?: return
    println(TAG + this)
}

fun String?.logE() {
    this ?: return
    System.err.println(TAG + this)
}

/**
 * The JVM name is changed because this function and the extension compile to the same static
 * signature.
 */
@JvmName("logDMsg")
fun logD(msg: String?) = msg.logD()

@JvmName("logEMsg")
fun logE(msg: String?) = msg.logE()
