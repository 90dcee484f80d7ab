/*
 * Point coordinates plus integer fields r, offset, t defaulting to zero.
 */
package com.smart.ben.draw

data class Offset(val x:Float,val y:Float,val r:Int=0, val offset:Int=0, val t:Int=0) {
    companion object{
        val Zero = Offset(0f,0f)
    }
}
