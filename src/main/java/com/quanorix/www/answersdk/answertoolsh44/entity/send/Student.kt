package com.quanorix.www.answersdk.answertoolsh44.entity.send

/**
 * 学生对象
 */
data class Student(var uid: Long, var name: String, var classInfo: String)
