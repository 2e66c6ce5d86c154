/*
 * A console program that prints the results of binary parsing, format patterns, regex splits,
 * Question11 updates and isNumberic checks, for inspection by eye.
 */
package com.quanorix.www.answersdk.answertoolsh44.utils

import java.util.regex.Pattern

 fun isNumberic(str: String): Boolean {
    // One or more digits, optionally followed by a dot and 1 to 3 digits, with no sign. So
    // "998889", "0" and "0.5" pass, but "9." and "9.9.9" fail.
    val pattern = Pattern.compile("^[0-9]+(\\.[0-9]{1,3})?\$")
    if (pattern.matcher(str).matches() == false) {
        return false
    }

    return true
}

 fun main() {
    val strBituipian8 =
        kotlin.String.format("%s%s%s%s%s%s%s%s", 0, 0, 0, 0, 0, 1, 0, 0)
    println("生成的字符串${strBituipian8}")


    val intBS = java.lang.Long.valueOf(strBituipian8, 2).toInt()
    //转换成字节、
     val typeByte = intBS.toByte()
    println("生成的字节${typeByte}")

    println("生成的字节所对应的十进制数据$typeByte")


    //创建一个新的答案对象
    var answer33 =
        Question11("1", 0)
    println("对象的值 类型 type->${answer33.type}   id->${answer33.id}    range->${answer33.range}  w${answer33.w}")

    answer33.id = 22
    answer33.range = 100.0f
    answer33.w = 10022
    println("对象的值 类型 type->${answer33.type}   id->${answer33.id}    range->${answer33.range}  w${answer33.w}")

    answer33.id = 44
    answer33.range = 55.0f
    answer33.w = 1999
    println("对象的值 类型 type->${answer33.type}   id->${answer33.id}    range->${answer33.range}  w${answer33.w}")


    val strBituipianType =
        kotlin.String.format("%s%s%s%s%s%s%s%s", 0, 0, 0, 0, 0, 0, 1, 1)
    val intBSType = java.lang.Long.valueOf(strBituipianType, 2).toInt()
    //转换成字节、
    val typeShuzuBS = intBSType.toByte()
    println("层索  type->${typeShuzuBS}  ")


    val flagshuzu = "1.1.1."
    // Splits on ".", "。" or "、". Kotlin keeps trailing empty parts, so "1.1.1." gives [1, 1, 1,
    // ""] with size 4.
    val types = flagshuzu.split("\\.|\\。|、".toRegex())
    println("数组  type->$types   >>${types.size}   ")

    //测试取高位
    val yy=HexDump.getHigNBit(0x83.toByte(), 1)
    println("高1位  type->$yy     ")

   val j66=1
    println("高1位  type->${j66}     ")


    val j24=29
    println("高1位  type->${j24}     ")

    val j16=159
    println("高1位  type->${j16}     ")


   val result=1123
    println("高转换后的3个字节的数  type->${result}     ")


    val j22=1
    // "%d30" prints the number followed by a literal "30", so 1 becomes "130" and no padding
    // happens.
    var jj22=String.format("%d30", j22)
    println("补0后的数    type->${jj22}     ")

    val j23=99
    // "%03d" pads to three digits, so 99 becomes "099" and 90 becomes "090", while 999 is
    // unchanged.
    var jj23=String.format("%03d", j23)
    println("补0后的数    type->${jj23}     ")

    val j24j=90
    var jj24j=String.format("%03d", j24j)
    println("补0后的数    type->${jj24j}     ")

    val j28=999
    var jj28=String.format("%03d", j28)
    println("补0后的数    type->${jj28}     ")


    val j25="1000".toInt()
    println("补0后的数    type->${j25}     ")

    val j26="1000".toInt()
    println("补0后的数    type->${j26}     ")

    val ken="100"
    // "100" contains no separator, so the result is the single element ["100"].
    val staff=ken.split("\\.|\\。|\\-|\\-".toRegex())
    println("补0后的数    长度->${staff.size}     值-> ${staff}   ")
    println("补0后的数    长度->${"1".toDouble().toString()}     值-> ${staff[0]}   ")
    // "00000".toInt() is 0.
    println("补0后的数    长度->${"00000".toInt()}     值-> ${staff[0]}   ")


    println("判断是否为数字    字母 A->${isNumberic("Ab")}     ")
    println("判断是否为数字    整数 98->${isNumberic("998889")}     ")
    println("判断是否为数字    小数9. ->${isNumberic("9.")}     ")
    println("判断是否为数字    小数9.9.9 ->${isNumberic("9.9.9")}     ")

    println("判断是否为数字    字母 0->${isNumberic("0")}     ")
    println("判断是否为数字    字母 0.5->${isNumberic("0.5")}     ")
    println("判断是否为数字    字母 0.0->${isNumberic("0.0")}     ")

    val zzzzzzz="12."

    // substring(0, lastIndex) drops the last character, so "12." becomes "12".
    println("判断是否为数字    字母 zzzzzzz->${zzzzzzz.substring(0, zzzzzzz.lastIndex)}     ")

    val qqq="0".toDouble()
    // "%.2f" turns 0.0 into "0.00", using the default locale's decimal separator.
    println("判断是否为数字    字母 zzzzzzz->${String.format("%.2f", qqq)}     ")
}

class testsss(){


}
