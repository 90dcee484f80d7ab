package com.weldavex.lib_pen.bean

/** A hot zone of a notebook page: the app's CmdItem (id, name, x, y, width, height). */
typealias AreaCmd = com.smart.smartpen.bean.ben.CmdItem
