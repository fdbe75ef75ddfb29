/*
 * Tests FileVersionProvider against a properties file in a temporary folder. The tests cover the
 * version name and code with and without a dev part, zeros for a missing key or file, and that an
 * increase or reset is written back to the file.
 */
package com.ixvario.versioning.provider

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FileVersionProviderTest {

    @TempDir
    lateinit var dir: File

    private fun provider(vararg lines: String): FileVersionProvider {
        val file = File(dir, "version.properties")
        // With no lines the file is not written, so the provider sees a missing file, or whatever
        // an earlier call in the same test left there.
        if (lines.isNotEmpty()) file.writeText(lines.joinToString("\n"))
        return FileVersionProvider(filePath = file.path)
    }

    @Test
    fun `name and code with and without dev`() {
        val dev = provider("major=1", "minor=4", "patch=2", "dev=3")
        assertEquals("1.4.2-dev3", dev.getVersionName())
        assertEquals(1040203, dev.getVersionCode())
        assertEquals("1.4.2-dev3", dev.toString())
        val release = provider("major=1", "minor=4", "patch=2", "dev=0")
        assertEquals("1.4.2", release.getVersionName())
        assertEquals(1040200, release.getVersionCode())
    }

    @Test
    fun `a missing key or file reads 0`() {
        assertEquals("0.0.0", provider().getVersionName())
        assertEquals(0, provider().getVersionCode())
        val partial = provider("major=2", "patch=5")
        assertEquals("2.0.5", partial.getVersionName())
        assertEquals(2000500, partial.getVersionCode())
    }

    @Test
    fun `an increase is written to the file`() {
        // The increase creates the file; the next provider() call writes nothing, so it reads that
        // file back as 0.1.0.
        provider().increaseMinorVersion()
        assertEquals("0.1.0", provider().getVersionName())
        // This call overwrites the file with dev=3, and resetting dev writes dev=0, so the name
        // loses its dev suffix.
        provider("major=1", "minor=4", "patch=2", "dev=3").resetDevVersion()
        assertEquals("1.4.2", provider().getVersionName())
    }
}
