package com.calnelor.live.view

import n6.l_2
import o6.f
import q6.a_2

/**
 * Its only override returns a new f on each call.
 */
class DanmakuParserFactory : a_2() {
    override fun e(): l_2 {
        return f()
    }
}
