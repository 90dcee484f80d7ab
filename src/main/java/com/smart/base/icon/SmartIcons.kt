/*
 * Gathers Material icon vectors from the Compose icons library under one object, so UI code picks
 * an icon by a single name instead of choosing a style set each time. Nearly every entry comes
 * from the Rounded set. BookmarksBorder and UpcomingBorder come from the Outlined set through
 * import aliases, and MoreVert comes from Icons.Default. All properties are initialized together
 * when SmartIcons is first accessed, and each then holds the ImageVector returned at that moment.
 */
package com.smart.base.icon

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Bookmarks as OutlinedBookmarks
import androidx.compose.material.icons.outlined.Upcoming as OutlinedUpcoming
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.AddCircleOutline
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForwardIos
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmarks
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Diamond
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.FileCopy
import androidx.compose.material.icons.rounded.Grid3x3
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material.icons.rounded.PauseCircleFilled
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.PlayCircleFilled
import androidx.compose.material.icons.rounded.SaveAs
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.ShortText
import androidx.compose.material.icons.rounded.SupportAgent
import androidx.compose.material.icons.rounded.Upcoming
import androidx.compose.material.icons.rounded.ViewDay
import androidx.compose.material.icons.rounded.VolumeDown
import androidx.compose.material.icons.rounded.VolumeUp

object SmartIcons {
    val Add = Icons.Rounded.Add;
     /**
      * AddCircle holds the outlined ring variant, while the solid AddCircle icon is exposed as
      * AddCircleFill below, so the names here do not mirror the library's names.
      */
     val AddCircle = Icons.Rounded.AddCircleOutline;
     val AddCircleFill = Icons.Rounded.AddCircle;
     val ArrowBack = Icons.Rounded.ArrowBack;
    /**
     * BookmarkBorder is the outline of a single bookmark, whereas BookmarksBorder is the Outlined
     * style of the stacked Bookmarks icon.
     */
    val BookmarkBorder = Icons.Rounded.BookmarkBorder;
    val Bookmarks = Icons.Rounded.Bookmarks;
    val BookmarksBorder = Icons.Outlined.OutlinedBookmarks;
    val Check = Icons.Rounded.Check;
    val Close = Icons.Rounded.Close;
    val Grid3x3 = Icons.Rounded.Grid3x3;
    /**
     * Icons.Default is the library's alias for Icons.Filled, which makes this the only entry drawn
     * from the filled style.
     */
    val MoreVert = Icons.Default.MoreVert;
    val Person = Icons.Rounded.Person;
    val Search = Icons.Rounded.Search;
    val Settings = Icons.Rounded.Settings;
    val ShortText = Icons.Rounded.ShortText;
    val Upcoming = Icons.Rounded.Upcoming;
    /**
     * The Outlined alias keeps this distinct from the Rounded Upcoming import above, since both
     * icons share the same name.
     */
    val UpcomingBorder = Icons.Outlined.OutlinedUpcoming;
    val ViewDay = Icons.Rounded.ViewDay;
    val Cancel = Icons.Rounded.Cancel;
    val FileCopy = Icons.Rounded.FileCopy;
    val ArrowForwardIos = Icons.Rounded.ArrowForwardIos;
    /**
     * Several icons, such as Diamond, Grid3x3 and SaveAs, exist only in the extended Material
     * icons artifact, so that dependency must stay on the classpath.
     */
    val Diamond = Icons.Rounded.Diamond;
    val MoreHoriz = Icons.Rounded.MoreHoriz;
    val Edit = Icons.Rounded.Edit;
    /**
     * PlayArrow and Pause are bare glyphs, and their circled filled versions are PlayCircleFilled
     * and PauseCircleFilled.
     */
    val PlayArrow = Icons.Rounded.PlayArrow;
    val Pause = Icons.Rounded.Pause;
    val VolumeUp = Icons.Rounded.VolumeUp;
    val VolumeDown = Icons.Rounded.VolumeDown;
    val SupportAgent = Icons.Rounded.SupportAgent;
    val Share = Icons.Rounded.Share;
    val PlayCircleFilled = Icons.Rounded.PlayCircleFilled;
    val PauseCircleFilled = Icons.Rounded.PauseCircleFilled;
    val CheckCircle = Icons.Rounded.CheckCircle;
    val Lock = Icons.Rounded.Lock;

    val SaveAs=Icons.Rounded.SaveAs
}
