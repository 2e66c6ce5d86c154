package com.quanorix.www.answersdk.answertoolsh44.utils

/**
 * Empty class with no members or behavior.
 */
class testsss(){


}
