package com.smart.smartpen.bean.mock

/**
A6笔记本mock数据
 */
const val A6_Mock = "{" +
        " \"name\":\"本大师A6笔记本\"," +
        " \"bookNum\":\"9999\"," +
        " \"pic\":\"\"," +
        " \"sizeX\":\"105\"," +
        " \"sizeY\":\"148\"," +
        " \"coverwidth\":\"298\"," +
        " \"coverheight\":\"420\"," +
        " \"direction\":\"0\"," +
        " \"erasable\":true," +
        " \"isopen\":true," +
        " \"totalpage\":\"6\"," +
        " \"list\":[" +
        " { \"id\":\"1\", \"name\":\"开始录音\", \"ename\":\"record_start\", \"coordinateX\":\"16.845\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.082\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"2\", \"name\":\"录音暂停\", \"ename\":\"record_pause\", \"coordinateX\":\"20.791\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.082\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"3\", \"name\":\"录音停止\", \"ename\":\"record_stop\", \"coordinateX\":\"24.738\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.082\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"4\", \"name\":\"画笔：黑色\", \"ename\":\"brush_black\", \"coordinateX\":\"32.303\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"5\", \"name\":\"画笔：红色\", \"ename\":\"brush_red\", \"coordinateX\":\"37.986\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"6\", \"name\":\"画笔：绿色\", \"ename\":\"brush_green\", \"coordinateX\":\"43.431\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"7\", \"name\":\"画笔：蓝色\", \"ename\":\"brush_blue\", \"coordinateX\":\"48.717\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"8\", \"name\":\"画笔：细\", \"ename\":\"brush_thin\", \"coordinateX\":\"55.196\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"9\", \"name\":\"画笔：中\", \"ename\":\"brush_medium\", \"coordinateX\":\"61.515\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"10\", \"name\":\"画笔：粗\", \"ename\":\"brush_bold\", \"coordinateX\":\"67.835\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"11\", \"name\":\"音量+\", \"ename\":\"vol_+\", \"coordinateX\":\"74.512\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"12\", \"name\":\"音量-\", \"ename\":\"vol__\", \"coordinateX\":\"81.07\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" }," +
        " { \"id\":\"13\", \"name\":\"静音\", \"ename\":\"mute\", \"coordinateX\":\"87.389\", \"coordinateY\":\"135.635\", \"sizewidth\":\"4.666\", \"sizeheight\":\"4.082\" } ]" +
        " }"
