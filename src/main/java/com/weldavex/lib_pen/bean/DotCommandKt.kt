/*
 * Fills and queries the tap regions of a DotCommand. fullArea takes a string id and routes it to
 * the setter for one named rectangle, and getCommand maps a point back to the Command whose
 * rectangle holds it. fullRecordArea and getRecordCommand do the same for a growing list of
 * day-tagged RecordCommand rectangles. All state lives in the DotCommand instance these functions
 * extend, so rectangles must be filled before lookups can return anything other than Command.None
 * or null. The no-argument clear() wipes both the rectangles and the list.
 */
@file:JvmName("DotCommandKt")

package com.weldavex.lib_pen.bean

import android.graphics.RectF

import com.smart.base.log.L

/**
 * 全面积点阵Id获取命令
 */
fun DotCommand.fullArea(id: String, x: Float, y: Float, width: Float, height: Float, center: Boolean = true) {
    // Ids "1" to "22" and "write" each set one rectangle; any other id falls through silently and
    // changes nothing. The center flag is passed only to the write region.
    when (id) {
        "1" -> this.record(x, y, width, height)
        "2" -> this.pause(x, y, width, height)
        "3" -> this.stop(x, y, width, height)

        "4" -> this.red(x, y, width, height)
        "5" -> this.green(x, y, width, height)
        "6" -> this.blue(x, y, width, height)
        "7" -> this.black(x, y, width, height)

        "8" -> this.small(x, y, width, height)
        "9" -> this.medium(x, y, width, height)
        "10" -> this.large(x, y, width, height)

        "11" -> this.voiceIncrease(x, y, width, height)
        "12" -> this.voiceDecrease(x, y, width, height)
        "13" -> this.voiceMute(x, y, width, height)

        "14" -> this.next(x, y, width, height)

        "15" -> this.preReminder(x, y, width, height)
        "16" -> this.reminderList(x, y, width, height)
        "17" -> this.nextReminder(x, y, width, height)

        "18" -> this.videoPlay(x, y, width, height)
        "19" -> this.audioAi(x, y, width, height)

        "20" -> this.addPage(x, y, width, height)
        "21" -> this.clear(x, y, width, height)
        "22" -> this.save(x, y, width, height)

        "write" -> this.write(x, y, width, height, center)
    }
}


//全面积执行
fun DotCommand.record(x: Float, y: Float, width: Float, height: Float) { record.set(area(x, y, width, height)) }
/**
 * Like record above, each setter copies the bounds from area into its existing field in place, so
 * DotCommand keeps the same RectF object and a later call overwrites the earlier bounds.
 */
fun DotCommand.pause(x: Float, y: Float, width: Float, height: Float) { pause.set(area(x, y, width, height)) }
fun DotCommand.stop(x: Float, y: Float, width: Float, height: Float) { stop.set(area(x, y, width, height)) }

fun DotCommand.black(x: Float, y: Float, width: Float, height: Float) { black.set(area(x, y, width, height)) }
fun DotCommand.red(x: Float, y: Float, width: Float, height: Float) { red.set(area(x, y, width, height)) }
fun DotCommand.green(x: Float, y: Float, width: Float, height: Float) { green.set(area(x, y, width, height)) }
fun DotCommand.blue(x: Float, y: Float, width: Float, height: Float) { blue.set(area(x, y, width, height)) }

fun DotCommand.small(x: Float, y: Float, width: Float, height: Float) { small.set(area(x, y, width, height)) }
fun DotCommand.medium(x: Float, y: Float, width: Float, height: Float) { medium.set(area(x, y, width, height)) }
fun DotCommand.large(x: Float, y: Float, width: Float, height: Float) { large.set(area(x, y, width, height)) }

fun DotCommand.voiceIncrease(x: Float, y: Float, width: Float, height: Float) { voiceIncrease.set(area(x, y, width, height)) }
fun DotCommand.voiceDecrease(x: Float, y: Float, width: Float, height: Float) { voiceDecrease.set(area(x, y, width, height)) }
fun DotCommand.voiceMute(x: Float, y: Float, width: Float, height: Float) { voiceMute.set(area(x, y, width, height)) }

fun DotCommand.next(x: Float, y: Float, width: Float, height: Float) { next.set(area(x, y, width, height)) }
fun DotCommand.preReminder(x: Float, y: Float, width: Float, height: Float) { preReminder.set(area(x, y, width, height)) }
fun DotCommand.reminderList(x: Float, y: Float, width: Float, height: Float) { reminderList.set(area(x, y, width, height)) }
fun DotCommand.nextReminder(x: Float, y: Float, width: Float, height: Float) { nextReminder.set(area(x, y, width, height)) }

fun DotCommand.videoPlay(x: Float, y: Float, width: Float, height: Float) { videoPlay.set(area(x, y, width, height)) }
fun DotCommand.audioAi(x: Float, y: Float, width: Float, height: Float) { audioAi.set(area(x, y, width, height)) }

fun DotCommand.addPage(x: Float, y: Float, width: Float, height: Float) { addPage.set(area(x, y, width, height)) }
fun DotCommand.clear(x: Float, y: Float, width: Float, height: Float) { clear.set(area(x, y, width, height)) }
fun DotCommand.save(x: Float, y: Float, width: Float, height: Float) { save.set(area(x, y, width, height)) }

//书写区域
fun DotCommand.write(x: Float, y: Float, width: Float, height: Float, center: Boolean = true) {
    // With center true the bounds come from area; otherwise x and y are taken as the top-left
    // corner.
    if (center) {
        this.write.set(area(x, y, width, height))
    } else {
        // Example: x=10, y=20, width=100, height=50 gives left 10, top 20, right 110, bottom 70.
        this.write.set(x, y, width + x, height + y)
    }
}


//根据点阵获取命令
fun DotCommand.getCommand(x: Float, y: Float): Command{
    // Branches are tried top to bottom and the first rectangle holding the point wins, so where
    // rectangles overlap the earlier one takes the tap. Because write is checked last, a button
    // inside the writing area still yields its own command. RectF.contains is true only when left
    // <= x < right and top <= y < bottom on a non-empty rectangle, so a zeroed rectangle never
    // matches.
    return when{
        this.record.contains(x, y) -> Command.Record
        this.pause.contains(x, y) -> Command.Pause
        this.stop.contains(x, y) -> Command.Stop

        this.black.contains(x, y) -> Command.Black
        this.red.contains(x, y) -> Command.Red
        this.green.contains(x, y) -> Command.Green
        this.blue.contains(x, y) -> Command.Blue

        this.small.contains(x, y) -> Command.Small
        this.medium.contains(x, y) -> Command.Medium
        this.large.contains(x, y) -> Command.Large

        this.voiceIncrease.contains(x, y) -> Command.VoiceIncrease
        this.voiceDecrease.contains(x, y) -> Command.VoiceDecrease
        this.voiceMute.contains(x, y) -> Command.VoiceMute

        this.next.contains(x, y) -> Command.Next
        this.preReminder.contains(x, y) -> Command.PreReminder
        this.reminderList.contains(x, y) -> Command.ReminderList
        this.nextReminder.contains(x, y) -> Command.NextReminder

        this.videoPlay.contains(x, y) -> Command.VideoPlay
        this.audioAi.contains(x, y) -> Command.AudioAi

        this.addPage.contains(x, y) -> Command.AddPage
        this.clear.contains(x, y) -> Command.Clear
        this.save.contains(x, y) -> Command.Save

        this.write.contains(x, y) -> Command.Write

        else -> Command.None
    }
}

fun DotCommand.fullRecordArea(x: Float, y: Float, width: Float, height: Float, day: Int) {
    L.i("DotCommand", "fullRecordArea: $x, $y, $width, $height, $day")
    // Each call appends, so repeated calls with the same day or bounds keep every copy; only
    // clear() removes entries. Bounds are built from a top-left corner: x=5, y=5, width=40,
    // height=30 gives (5, 5, 45, 35).
    this.recordCommands.add(RecordCommand(day, RectF(x, y, width + x, height + y)))
}

//清除
fun DotCommand.clear() {
    // This no-argument clear resets all state, unlike clear(x, y, width, height), which only sets
    // the clear button's rectangle.
    this.recordCommands.clear()
    // Zeroed rectangles are empty, so after this getCommand returns Command.None for every point
    // until fullArea fills them again.
    this.record.set(0f, 0f, 0f, 0f)
    this.pause.set(0f, 0f, 0f, 0f)
    this.stop.set(0f, 0f, 0f, 0f)

    this.black.set(0f, 0f, 0f, 0f)
    this.red.set(0f, 0f, 0f, 0f)
    this.green.set(0f, 0f, 0f, 0f)
    this.blue.set(0f, 0f, 0f, 0f)

    this.small.set(0f, 0f, 0f, 0f)
    this.medium.set(0f, 0f, 0f, 0f)
    this.large.set(0f, 0f, 0f, 0f)

    this.voiceIncrease.set(0f, 0f, 0f, 0f)
    this.voiceDecrease.set(0f, 0f, 0f, 0f)
    this.voiceMute.set(0f, 0f, 0f, 0f)

    this.next.set(0f, 0f, 0f, 0f)
    this.preReminder.set(0f, 0f, 0f, 0f)
    this.reminderList.set(0f, 0f, 0f, 0f)
    this.nextReminder.set(0f, 0f, 0f, 0f)

    this.videoPlay.set(0f, 0f, 0f, 0f)
    this.audioAi.set(0f, 0f, 0f, 0f)

    this.addPage.set(0f, 0f, 0f, 0f)
    this.clear.set(0f, 0f, 0f, 0f)
    this.save.set(0f, 0f, 0f, 0f)

    this.write.set(0f, 0f, 0f, 0f)
}

fun DotCommand.getRecordCommand(x: Float, y: Float): RecordCommand? {
    // Entries are scanned in insertion order and the first match is returned, so where record
    // areas overlap the one added earliest wins.
    recordCommands.forEach {
        if (it.rectF.contains(x, y)) {
            return it
        }
    }
    // Reached when the list is empty or the point lies outside every entry.
    return null
}
