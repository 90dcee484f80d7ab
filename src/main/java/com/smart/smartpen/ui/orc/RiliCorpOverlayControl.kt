/*
 * Tracks which date cells on a 4 by 4 grid the user has selected, with each tap toggling one cell
 * in cropAreas, which Compose observes. The grid is laid out from the book's first-date rectangle,
 * mapped to canvas coordinates through the attached OrcViewModel, and each cell has that
 * rectangle's size. Cells are numbered 1 to 15 on a left page and 16 to 31 on a right page, capped
 * by the book's date count. attachViewModel must run before handleTap, because the viewModel
 * getter throws while it is unset.
 */
package com.smart.smartpen.ui.orc

import android.graphics.RectF
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import com.weldavex.lib_pen.bean.dateCount
import com.weldavex.lib_pen.bean.leftPage
import com.smart.base.log.L
import kotlin.math.roundToInt

class RiliCorpOverlayControl {

    /**
     * 框选的裁剪区域
     */
    val cropAreas: SnapshotStateList<RiliCropArea> = mutableStateListOf<RiliCropArea>()

    private var _viewModel: OrcViewModel? = null

    private val viewModel get() = _viewModel!!

    fun attachViewModel(viewModel: OrcViewModel) {
        this._viewModel = viewModel
    }

    /**
     * The offsets start at the rectangle's top-left corner rounded to integers, and areaID keeps
     * the cell number so a later tap can find and remove this area.
     */
    private fun addCropArea(rectF: RectF, index: Int) {
        val cropArea = RiliCropArea(
            rectF = mutableStateOf(rectF),
            areaID = index
        )
        cropArea.offsetX.value = rectF.left.roundToInt()
        cropArea.offsetY.value = rectF.top.roundToInt()
        cropAreas.add(cropArea)
    }

    fun handleTap(offset: Offset) {
        val index = findDateByOffset(offset)
        // Rejects the -1 from findDateByOffset, which means the tap hit no cell or hit a number
        // outside the page's range.
        if (index <= 0) {
            return
        }

        // A second tap on a selected cell removes it instead of adding a duplicate.
        if (hasCropAreaIndex(index)) {
            deleteCropArea(index)
            return
        }
        val rectF = findDate(index) ?: return
        addCropArea(rectF, index)

        L.i("taptrace", "index = $index")

    }

    private fun deleteCropArea(areaID: Int) {
        val cropArea = cropAreas.firstOrNull { it.areaID == areaID }
        cropArea?.let {
            cropAreas.remove(it)
        }
    }

    private fun hasCropAreaIndex(index: Int): Boolean {
        cropAreas.forEach {
            if (it.areaID == index) {
                return true
            }
        }
        return false
    }

    private fun firstDate(): RectF {
        val dateOne = viewModel.bookInfo.dateOne
        // Position and size are all scaled by the same factor before the view model maps them to
        // canvas coordinates.
        val dateX = dateOne.x * 23.622047f
        val dateY = dateOne.y * 23.622047f
        val dateWidth = dateOne.width * 23.622047f
        val dateHeight = dateOne.height * 23.622047f
        return RectF(
            viewModel.ben2CanvasX(dateX),
            viewModel.ben2CanvasY(dateY),
            viewModel.ben2CanvasX(dateX) + viewModel.ben2CanvasX(dateWidth),
            viewModel.ben2CanvasY(dateY) + viewModel.ben2CanvasY(dateHeight),
        )
    }

    private fun findDate(index: Int): RectF? {
        var result: RectF? = null
        val firstDate = firstDate()
        var newIndex = index
        if (!viewModel.bookInfo.leftPage()) {
            // Reverses the +15 shift that is applied for right pages, so 22 becomes 7, which is
            // row 1, column 2.
            newIndex -= 15
        }
        for (row in 0 until 4) {
            for (col in 0 until 4) {
                val cell = RectF(
                    firstDate.left + col * firstDate.width(),
                    firstDate.top + row * firstDate.height(),
                    firstDate.left + (col + 1) * firstDate.width(),
                    firstDate.top + (row + 1) * firstDate.height()
                )
                if (newIndex == row * 4 + col + 1) {
                    result = cell
                }
            }
        }
        return result
    }

    private fun findDateByOffset(offset: Offset): Int {
        var result = -1
        val x = offset.x
        val y = offset.y
        val firstDate = firstDate()
        for (row in 0 until 4) {
            for (col in 0 until 4) {
                val cell = RectF(
                    firstDate.left + col * firstDate.width(),
                    firstDate.top + row * firstDate.height(),
                    firstDate.left + (col + 1) * firstDate.width(),
                    firstDate.top + (row + 1) * firstDate.height()
                )
                if (cell.contains(x, y)) {
                    // Cells are numbered row by row starting at 1, so row 1, column 2 gives
                    // 1*4+2+1 = 7.
                    result = row * 4 + col + 1
                }
            }
        }
        var totalDateCount = viewModel.bookInfo.dateCount()
        val leftPage = viewModel.bookInfo.leftPage()
        // On a left page only 1 to 15 are valid, so a tap on the sixteenth cell is ignored.
        if (result > 15 && leftPage) {
            return -1
        }
        if (!leftPage) {
            // For example, cell 7 on a right page becomes 22, and with a date count of 10 the
            // limit becomes 25, so 22 is accepted.
            if (result > 0) result += 15
            totalDateCount += 15
        }
        if (result > totalDateCount) {
            return -1
        }
        return result
    }

}
