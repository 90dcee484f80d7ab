/*
 * Turns HTML into a fragment for the rich editor, with a built-in sample document used when no
 * input is given. The public transform parses the HTML with Jsoup and keeps only what is inside
 * the body. The private pair copies class-based CSS rules from the head into each element's style
 * attribute. headCssToLineCss collects the rules into a map, then replaceClass re-parses the HTML
 * and applies that map.
 */
package com.smart.smartpen.ui.richeditor.encoding.html

import java.util.regex.Pattern
import org.jsoup.Jsoup

/**
 * A full sample document whose head style block defines p and span classes and whose body uses
 * them, with some inline styles on the anchors; its text is built from escaped string templates.
 */
val Html_ = """
<!DOCTYPE html PUBLIC "-//W3C//DTD HTML 4.01//EN" "http://www.w3.org/TR/html4/strict.dtd">
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=utf-8">
<meta http-equiv="Content-Style-Type" content="text/css">
<title></title>
<meta name="Generator" content="Cocoa HTML Writer">
<style type="text/css">
p.p1 {margin: 0.0px 0.0px 0.0px 0.0px; font: 25.0px 'Times New Roman'; color: #000000; -webkit-text-stroke: #000000}
p.p2 {margin: 0.0px 0.0px 0.0px 0.0px; font: 25.0px 'Times New Roman'; color: #fc0d1b; -webkit-text-stroke: #000000}
p.p3 {margin: 0.0px 0.0px 0.0px 0.0px; font: 13.0px 'Times New Roman'; color: #0b24f6; -webkit-text-stroke: #ffff3b}
p.p4 {margin: 0.0px 0.0px 0.0px 0.0px; font: 13.0px 'Times New Roman'; color: #999999; -webkit-text-stroke: #ffff3b}
span.s1 {font-family: 'Times New Roman'; font-weight: normal; font-style: normal; font-size: 25.00px; font-kerning: none}
span.s2 {font-family: 'TimesNewRomanPS-BoldMT'; font-weight: bold; font-style: normal; font-size: 25.00px; font-kerning: none}
span.s3 {font-family: 'TimesNewRomanPS-BoldMT'; font-weight: bold; font-style: normal; font-size: 25.00px; font-kerning: none; color: #fc0d1b}
span.s4 {font-family: 'TimesNewRomanPS-BoldMT'; font-weight: bold; font-style: normal; font-size: 25.00px; font-kerning: none; color: #fc0d1b; -webkit-text-stroke: 0px #29ff31}
span.s5 {font-family: 'Times New Roman'; font-weight: normal; font-style: normal; font-size: 13.00px; font-kerning: none}
span.s6 {font-family: 'Times New Roman'; font-weight: normal; font-style: normal; font-size: 13.00px; font-kerning: none; color: #999999}
span.s7 {font-family: 'TimesNewRomanPS-BoldMT'; font-weight: bold; font-style: normal; font-size: 13.00px; font-kerning: none}
</style>
</head>
<body>
<p class="p1"><span class="s1"><a  style="-webkit-text-stroke: -0.000000px #000000FF;">${"\u6769\u65bf\u6d16\u9359\ue0a2\ue755\u6fee\u612f\u7e51\u9365\u70b2\u6d16\u7039\ufffd"}</a></span></p>
<p class="p2"><span class="s2"><a  style="-webkit-text-stroke: -0.000000px #000000FF;">${"\u6769\u65bf\u6d16\u935d\u581d\u6431\u935d\u581d\u6431"}</a></span></p>
<p class="p2"><span class="s1"><a  style="-webkit-text-stroke: -0.000000px #000000FF;">${"\u935d\u581d\u6431"}<span class="s3">${"\u935d\u581f\u7cb4\u5a4a\u6c2d\u7cb4"}</span></a><a  style="background-color: #000000FF;-webkit-text-stroke: -0.000000px #29FF31FF;"><span class="s4">${"\u5a32\u8364\u6553\u9422\ufffd"}</span></a></span></p>
<p class="p3"><span class="s5"><a  style="-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"\u6769\u6b10\u69f8\u93c8\u20ac\u935a\u5ea3\u6b91\u9354\u70b4\u7876"}</a></span></p>
<p class="p3"><span class="s5"><a  style="-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"\u93c8\u20ac\u935a\u5ea3\u6b91\u934a\u65bf\u5df1"}</a></span></p>
<p class="p4"><span class="s5"><a  style="-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"\u6924\u60e7\ue18d\u7039\u8dfa\u7733"}</a><a  style="text-decoration: underline; text-decoration-color: #999999FF;-webkit-text-stroke: -0.000000px #FFFF3BFF;"><span class="s6">${"\u5a23\u8bf2\u59de\u9353\u509a\u6c28\u93c2\u3086\u67bb\u7481\u00a4\u7ddd\u935d\u581d\u6431"}</span></a></span></p>
<p class="p4"><span class="s5"><a  style="text-decoration: underline; text-decoration-color: #999999FF;-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"v\u6fee\u612c\ue755\u9357\u2033\u5d31\u9357\u2033\u5d31\u9357\ufffd"}<span class="s6"></span></a></span></p>
<p class="p4"><span class="s7"><a  style="-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"\u5a34\u950b\u7e41\u93c3\u60f0\ue746\u6934\u54e5\u6f6f\u7459\u590c\u6f6f\u7459\ufffd"}</a></span></p>
<p class="p4"><span class="s5"><a  style="-webkit-text-stroke: -0.000000px #FFFF3BFF;">${"\u935a\u5c7e\u5270"}</a></span></p>
</body>
</html>
""".trimIndent()

object Transformer {
    // With no argument this works on the sample; class attributes are left as they are because no
    // inlining happens on this path.
    fun transform(
    html: String = Html_
    ) = readBody(html)

    private fun readBody(html: String): String {
        return Jsoup.parse(html).run {
            // html() gives the body's inner markup without the body tag itself, so the head and
            // its style block are dropped.
            body().html()
        }
    }

    // 将<style>中按类名定义的样式转为元素上的内联style
    private fun headCssToLineCss(html: String): String {
        // Maps a class name to its raw declaration text; if a class name repeats, the later rule
        // overwrites the earlier one.
        val mClassStyleMap = HashMap<String, String>()

        // Elements.html() joins the contents of every style element; with none it is empty and the
        // map stays empty.
        Jsoup.parse(html).getElementsByTag("style")
            .html()
            .also {
                // Captures the word after a dot and the text up to the first closing brace; (?s)
                // lets the body span lines, and hyphenated class names do not match. Example:
                // "p.p1 {margin: 0.0px ...}" gives key "p1", and the "p" selector prefix is
                // ignored.
                val linkPattern = Pattern
                    .compile("\\.(\\w+)\\s*\\{(?s)(.+?)\\}")
                val linkMatcher = linkPattern.matcher(it)
                while (linkMatcher.find()) {
                    mClassStyleMap[linkMatcher.group(1)] = linkMatcher.group(2)
                }
            }
        // The map is applied to the original HTML string, which is parsed again there.
        return replaceClass(mClassStyleMap, html)
    }

    /**
     * 替换css样式
     * @param style 类名和对应style属性map
     * @param html 待处理的html，去除其中的class属性
     * @return 内联css样式后的整个文档
     */
    private fun replaceClass(style: Map<String, String>, html: String): String {
        Jsoup.parse(html).run {
            getElementsByAttribute("class")
                .forEach {
                    val clsString = it.attr("class")
                    // Splitting on single spaces can yield empty tokens; these, and any class
                    // without a rule, find nothing in the map.
                    for (cs in clsString.split(" "))
                        style[cs]?.let { css ->
                            val s = it.attr("style").trimEnd()
                            // Class CSS goes after the existing inline style, adding ";" when
                            // missing. For example, "color: red" plus "margin: 0" becomes "color:
                            // red;margin: 0".
                            it.attr("style", if (s.isEmpty() || s.endsWith(";")) s + css else "$s;$css")
                        }
                    // The class is removed even if none of its names had a rule.
                    it.removeAttr("class")
                }
            // Returns the whole document, head and style block included.
            return toString()
        }
    }
}
