package com.smart.base.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@Throws(IOException::class)
fun zipFolder(sourceFolder: String, outputFile: String) {
    val fos = FileOutputStream(outputFile)
    try {
        val zos = ZipOutputStream(fos)
        try {
            val folderFile = File(sourceFolder)
            val folderName = folderFile.name
            // Each entry path starts with the source folder's own name, so the archive unpacks into that
            // folder.
            addFolderToZip(folderFile, folderName, zos)
        } finally {
            // Closing the ZipOutputStream writes the central directory; without it the archive cannot be
            // read.
            zos.close()
        }
    } finally {
        fos.close()
    }
}

@Throws(IOException::class)
fun addFolderToZip(folder: File, parentFolder: String, zos: ZipOutputStream) {
    // listFiles() returns null for a path that is not a directory or cannot be read; such paths
    // add nothing.
    val files = folder.listFiles() ?: return
    for (file in files) {
        if (file.isDirectory) {
            addFolderToZip(file, "$parentFolder/${file.name}", zos)
        } else {
            val fis = FileInputStream(file)
            try {
                // Only files get entries, so empty directories are left out of the archive.
                val zipEntry = ZipEntry("$parentFolder/${file.name}")
                zos.putNextEntry(zipEntry)
                val buffer = ByteArray(4096)
                var bytesRead: Int
                while (fis.read(buffer).also { bytesRead = it } > 0) {
                    zos.write(buffer, 0, bytesRead)
                }
                zos.closeEntry()
            } finally {
                fis.close()
            }
        }
    }
}
