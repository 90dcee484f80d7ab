/*
 * Wraps the pen backend's form-post endpoints as suspend functions and turns two of its detail
 * replies into BookInfo page layouts. Each request function builds a Gson TypeToken for
 * CommonResult of its payload and posts form fields through Http.postFormData to one of the URL
 * constants at the end. It then rewraps the reply with withSuccess or withFail and logs through L.
 * loadProductFormList chains myProduct into loadProduct, which calls productDetail and maps the
 * BenItem; getProductByPage does the same mapping from pageDetail and adds page and date fields.
 * The functions hold no state of their own.
 */
package com.smart.smartpen.api.ben

import com.google.gson.reflect.TypeToken
import com.weldavex.lib_pen.bean.AreaCmd
import com.weldavex.lib_pen.bean.BookInfo
import com.weldavex.lib_pen.bean.DateOne
import com.weldavex.lib_pen.bean.DateRecord
import com.weldavex.lib_pen.bean.GridInfo
import com.weldavex.lib_pen.bean.Write
import com.smart.base.api.CommonResult
import com.smart.base.api.Http
import com.smart.base.api.withFail
import com.smart.base.api.withSuccess
import com.smart.base.log.L
import com.smart.smartpen.bean.ben.Audios
import com.smart.smartpen.bean.ben.BenItem
import com.smart.smartpen.bean.ben.Page
import com.smart.smartpen.bean.ben.PageList
import com.smart.smartpen.bean.ben.ProductInfo
import com.smart.smartpen.bean.ben.ProductList

suspend fun product(): CommonResult<ProductList> {
    L.i("product", "product api")
    // The anonymous TypeToken subclass keeps the ProductList type argument at runtime, so the type
    // handed to Http.postFormData names the full CommonResult<ProductList> rather than an erased
    // class.
    val type = object : TypeToken<CommonResult<ProductList>>() {}.type
    val ret = Http.postFormData<ProductList>(url = BEN_LIST, type = type)
    // Success needs both a non-null data payload and code 0. A reply with code 0 but no data, or
    // with data and a nonzero code, goes to withFail with the server's code, message and data.
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("product", "product, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}

suspend fun addProduct(bookNum: String, code: String): CommonResult<*> {
    L.i("product", "addProduct api")
    // The star-projected token leaves the payload untyped, since the reply data is never read
    // here.
    val type = object : TypeToken<CommonResult<*>>() {}.type
    // The bookNum argument is sent as the form field pid, and code as code.
    val ret = Http.postFormData<Any>(url = ADD_BEN, type = type, parts = mutableMapOf("pid" to bookNum, "code" to code))
    if (ret.code != 0) {
        L.i("product", "product, ret: ${ret.msg}")
        return withFail<Any>(ret.code, ret.msg)
    }
    // Any code 0 reply counts as success whatever its data, and Unit is returned in its place.
    return withSuccess(Unit)
}

suspend fun productDetail(pid: String, id: String): CommonResult<BenItem> {
    L.i("product", "productDetail api")
    val type = object : TypeToken<CommonResult<BenItem>>() {}.type
    // Both ids are sent as the form fields pid and id; the same data-plus-code-0 rule as product
    // decides success.
    val ret = Http.postFormData<BenItem>(url = BEN_DETAIL, type = type, parts = mutableMapOf("pid" to pid, "id" to id))
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("product", "productDetail, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}

suspend fun productDelete(id: String): CommonResult<*> {
    L.i("product", "productDelete api")
    val type = object : TypeToken<CommonResult<*>>() {}.type
    // Only the reply code decides the outcome here, as in addProduct.
    val ret = Http.postFormData<Any>(url = PRODUCT_DELETE, type = type, parts = mutableMapOf("id" to id))
    if (ret.code != 0) {
        L.i("product", "productDelete, ret: ${ret.msg}")
        return withFail<Any>(ret.code, ret.msg)
    }
    return withSuccess(Unit)
}

suspend fun myProduct(): CommonResult<ProductList> {
    L.i("product", "myProduct api")
    val type = object : TypeToken<CommonResult<ProductList>>() {}.type
    // Same reply handling as product, posted to MY_BEN_LIST instead of BEN_LIST.
    val ret = Http.postFormData<ProductList>(url = MY_BEN_LIST, type = type)
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("product", "product, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}


/**
 * Takes the first entry of myProduct's list and loads its full layout. It returns null when the
 * list call fails, the list is empty, or loadProduct gives null.
 */
suspend fun loadProductFormList(): BookInfo? {
    val product = myProduct()
    val benItem = if (product.success.toBoolean()) {
        product.data!!.list.firstOrNull()
    } else null

    return benItem?.let {
        loadProduct(it.id, it.bookNum)
    }

}

/**
 * Fetches the product detail and converts it to a BookInfo; a failed call and a null payload both
 * give null.
 */
suspend fun loadProduct(pid: String, id: String): BookInfo? {
    val ben = productDetail(pid, id)
    return if (ben.isSuccess) {
        ben.data?.let { benItem ->
            val areaCmds = mutableListOf<AreaCmd>()
            // Each command becomes a new AreaCmd with its id, name and rectangle, keeping the
            // server's order.
            benItem.cmds.forEach {
                areaCmds.add(AreaCmd(it.id, it.name, x = it.x, y = it.y, width = it.width, height = it.height))
            }

            // canvas is a subList view over benItem.canvas that keeps all but the last entry,
            // so 5 canvas entries give 4. The nullable parts are copied with copy() or defaulted,
            // so BookInfo never holds null for them.
            val bookInfo = BookInfo(
                    name = benItem.name,
                    pid = benItem.pid,
                    bookNo = benItem.bookNum,
                    pageWidth = benItem.width,
                    pageHeight = benItem.height,
                    total = benItem.total,
                    cmds = areaCmds,
                    grid = benItem.grid?.copy() ?: GridInfo(),
                    write = benItem.write?.copy() ?: Write(),
                    draw = benItem.draw?.copy() ?: Write(),
                    depict = benItem.depict?.copy() ?: Write(),
                    // the last canvas entry is left out
                    canvas = benItem.canvas.subList(0, benItem.canvas.size - 1)
            )
            bookInfo
        }
    } else {
        null
    }
}

/**
 * Unlike most calls here, it logs the whole reply before checking it.
 */
suspend fun pageList(pid: String): CommonResult<PageList> {
    val type = object : TypeToken<CommonResult<PageList>>() {}.type
    val ret = Http.postFormData<PageList>(url = PAGE_LIST, type = type, parts = mutableMapOf("pid" to pid))
    L.i("pageList", "pageList, ret: $ret")
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("pageList", "pageList, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}

/**
 * Posts pid and page together; success again needs data plus code 0.
 */
suspend fun page(pid: String, page: String): CommonResult<Page> {
    val type = object : TypeToken<CommonResult<Page>>() {}.type
    val ret = Http.postFormData<Page>(url = PAGE_DETAIL, type = type, parts = mutableMapOf("pid" to pid, "page" to page))
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("page", "page, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}

/**
 * Returns the Audios payload for one page of pid under the same data-plus-code-0 rule.
 */
suspend fun pageUrl(pid: String, page: String): CommonResult<Audios> {
    L.i("page", "pageUrl api")
    val type = object : TypeToken<CommonResult<Audios>>() {}.type
    val ret = Http.postFormData<Audios>(url = PAGE_URL, type = type, parts = mutableMapOf("pid" to pid, "page" to page))
    ret.data?.let {
        if (ret.code == 0)
            return withSuccess(it)
    }
    L.i("page", "page, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}


/**
 * Looks a page up by the page value alone, with no pid, and logs the payload only on success.
 */
suspend fun pageDetail(page: String): CommonResult<ProductInfo> {
    L.i("page", "pageDetail api")
    val type = object : TypeToken<CommonResult<ProductInfo>>() {}.type
    val ret = Http.postFormData<ProductInfo>(url = PAGE_DETAIL_URL, type = type, parts = mutableMapOf("page" to page))
    ret.data?.let {
        if (ret.code == 0) {
            L.i("page", "page, ret: ${ret.data}")
            return withSuccess(it)
        }
    }
    L.i("page", "page, ret: ${ret.msg}")
    return withFail(ret.code, ret.msg, ret.data)
}

/**
 * Builds a BookInfo from pageDetail rather than productDetail, so it also carries the video URL,
 * date, num, start pages and the two date boxes. Absent strings become empty, and absent boxes are
 * default-constructed.
 */
suspend fun getProductByPage(page:String): BookInfo? {
    try {
        val pageDetail = pageDetail(page)
        return if (pageDetail.isSuccess) {
            pageDetail.data?.let { benItem ->
                val areaCmds = mutableListOf<AreaCmd>()
                benItem.cmds.forEach {
                    areaCmds.add(AreaCmd(it.id, it.name, x = it.x, y = it.y, width = it.width, height = it.height))
                }

                // Fields shared with loadProduct are mapped the same way, including canvas
                // dropping its last entry. pid falls back to an empty string because ProductInfo's
                // pid may be null.
                val bookInfo = BookInfo(
                    name = benItem.name,
                    pid = benItem.pid ?: "",
                    bookNo = benItem.bookNum,
                    pageWidth = benItem.width,
                    pageHeight = benItem.height,
                    total = benItem.total,
                    cmds = areaCmds,
                    grid = benItem.grid?.copy() ?: GridInfo(),
                    write = benItem.write?.copy() ?: Write(),
                    draw = benItem.draw?.copy() ?: Write(),
                    depict = benItem.depict?.copy() ?: Write(),
                    canvas = benItem.canvas.subList(0, benItem.canvas.size - 1),
                    videoURL = benItem.videoURL ?: "",
                    date = benItem.date ?: "",
                    num = benItem.num ?: "",
                    bookStartPage = benItem.bookStartPage,
                    startPage = benItem.startPage,
                    dateOne = benItem.dateOne?.let {
                        // The new DateOne copies only the four rectangle fields from the server's
                        // box; DateRecord below is built the same way.
                        DateOne(it.x, it.y, it.width, it.height)
                    } ?: DateOne(),
                    dateRecord = benItem.dateRecord?.let {
                        DateRecord(it.x, it.y, it.width, it.height)
                    } ?: DateRecord()
                )
                bookInfo
            }
        } else {
            null
        }
    }catch (e:Exception){
        // Any exception from the request or the mapping is printed, and the function falls through
        // to null. One example is subList on an empty canvas list, where size - 1 is -1 and the
        // call throws.
        e.printStackTrace()
    }
    return null
}


/**
 * Each endpoint below is posted to by exactly one function in this file.
 */
const val BEN_LIST = "https://app.pen-api.example/app/product.php"

const val ADD_BEN = "https://app.pen-api.example/app/addproduct.php"

const val BEN_DETAIL = "https://app.pen-api.example/app/product_detail.php"

const val PRODUCT_DELETE = "https://app.pen-api.example/app/delmyproduct.php"

const val PAGE_LIST = "https://app.pen-api.example/app/mynotelist.php"

const val PAGE_DETAIL = "https://app.pen-api.example/app/mynote_detail.php"

const val PAGE_URL = "https://app.pen-api.example/app/mynoteurl_detail.php"

const val PAGE_DETAIL_URL = "https://app.pen-api.example/app/page_detail.php"

const val MY_BEN_LIST = "https://app.pen-api.example/app/myproduct.php"
