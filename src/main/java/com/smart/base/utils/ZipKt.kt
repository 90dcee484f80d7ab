/*
 * Writes a directory tree into a zip file. zipFolder opens the output stream and hands it to
 * addFolderToZip, which walks subfolders recursively and stores each file under a path rooted at
 * the source folder's own name.
 */
package com.smart.base.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Throws(IOException::class)
fun zipFolder(sourceFolder: String, outputFile: String) {
    // Closing the ZipOutputStream, also on a failure, writes the central directory and closes the
    // file; without it the archive cannot be read.
    ZipOutputStream(FileOutputStream(outputFile)).use { zos ->
        val folderFile = File(sourceFolder)
        // Entries start with the folder name, so unzipping recreates that folder.
        val folderName = folderFile.name
        addFolderToZip(folderFile, folderName, zos)
    }
}

@Throws(IOException::class)
fun addFolderToZip(folder: File, parentFolder: String, zos: ZipOutputStream) {
    // listFiles gives null for a non-directory or an I/O error, and then nothing is added.
    val files = folder.listFiles() ?: return
    for (file in files) {
        // Directories get no entry of their own, so empty ones are left out.
        if (file.isDirectory) {
            addFolderToZip(file, "$parentFolder/${file.name}", zos)
        } else {
            FileInputStream(file).use { fis ->
                val zipEntry = ZipEntry("$parentFolder/${file.name}")
                zos.putNextEntry(zipEntry)
                val buffer = ByteArray(4096)
                var bytesRead: Int
                // read returns -1 at end of file, and only bytesRead bytes of the buffer are
                // written.
                while (fis.read(buffer).also { bytesRead = it } > 0) {
                    zos.write(buffer, 0, bytesRead)
                }
                // Each entry is closed before the next putNextEntry.
                zos.closeEntry()
            }
        }
    }
}
