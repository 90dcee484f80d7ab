package com.weldavex.lib_pen.bean

/**
 * 跟点读笔相关联的绘本信息
 * name 绘本的名字
 * pid 绘本的id
 * bookNo 绘本的bookOid
 * pageWidth 绘本每页的宽
 * pageHeight 绘本每页的高
 * total 绘本的页数
 * cmds 绘本的热区具体数据
 * grid 绘本点阵相关信息
 * write 书写的区域
 * canvas 绘本画布
 */
data class BookInfo(val name: String, val pid: String, val bookNo: Int, val pageWidth: Float, val pageHeight: Float
                     , val total: Int, val cmds: List<AreaCmd>, val grid: GridInfo, val write: Write, val draw: Write, val depict: Write
                     , val canvas: List<Canvas>, val date: String = ""
                     , val num: String = ""
                     //绘本的第一页
                     , val bookStartPage:Int = 1
                     , val startPage:Int = 1
                     , val videoURL:String = ""
                     , val dateOne:DateOne = DateOne()
                     , val dateRecord:DateRecord = DateRecord())
