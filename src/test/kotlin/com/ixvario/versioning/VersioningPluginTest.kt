/*
 * Checks what the versioning plugin gives each kind of module. Each test first has module write a
 * fixed version.properties into a temporary folder and build a project there with one plugin
 * applied. It then runs the evaluate step and looks at the variant outputs, the project version,
 * the extensions and the tasks. Tasks are run through runTask with System.out captured, so their
 * printed text can be compared exactly. applicationVariants has to be called before evaluate,
 * because its list is only filled while the Android plugin makes its variants.
 */
package com.ixvario.versioning

import com.ixvario.Plugin
import com.ixvario.checkLibraryPlugin
import com.ixvario.checkPlugin
import com.ixvario.publishing
import com.ixvario.signing
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.provider.FileVersionProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.gradle.api.Project
import org.gradle.api.publish.PublishingExtension
import org.gradle.plugins.signing.SigningExtension
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class VersioningPluginTest {

    @TempDir
    lateinit var dir: File

    /**
     * These are the task names expected in the versioning group of an app-like module; they are
     * compared as sets, so their order does not matter.
     */
    private val tasks = listOf(
        "showVersionInfo", "getVersion", "increaseMajorVersion", "increaseMinorVersion",
        "increasePatchVersion", "increaseDevVersion"
    )

    /**
     * The written parts give the name 1.4.2-dev3 and the code 1*1000000 + 4*10000 + 2*100 + 3 =
     * 1040203, the values every test expects. The file name can be changed so a test can write to
     * a file other than the default.
     */
    private fun module(pluginId: String, file: String = "version.properties"): Project {
        File(dir, file).writeText("major=1\nminor=4\npatch=2\ndev=3\n")
        return buildProject(dir, pluginId)
    }

    private fun output(project: Project, task: String): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        // The stream flushes on each write, and the finally block puts the console back even if
        // the task throws.
        System.setOut(PrintStream(out, true))
        try {
            runTask(project, task)
        } finally {
            System.setOut(console)
        }
        return out.toString()
    }

    @Test
    fun `every application variant output gets name and code from the file`() {
        val project = module("com.android.application")
        // This is taken before evaluate; called afterwards, the onVariants callback would be
        // registered too late and the list would stay empty.
        val variants = applicationVariants(project)
        evaluate(project)
        // The two default build types are expected, in this order, each with outputs carrying the
        // file's name and code.
        assertEquals(listOf("debug", "release"), variants.map { it.name })
        for (output in variants.flatMap { it.outputs }) {
            assertEquals("1.4.2-dev3", output.versionName.get())
            assertEquals(1040203, output.versionCode.get())
        }
    }

    @Test
    fun `library and java-platform get project version from the file`() {
        for (pluginId in listOf("com.android.library", "java-platform")) {
            val project = module(pluginId)
            evaluate(project)
            assertEquals("1.4.2-dev3", project.version, pluginId)
        }
    }

    @Test
    fun `dynamic feature gets the app extension and the tasks`() {
        val project = module("com.android.dynamic-feature")
        evaluate(project)
        assertTrue(project.extensions.getByName("versioning") is AppVersioningExtension)
        // Only tasks whose group is exactly versioning are counted, so tasks added by the Android
        // plugin do not affect the comparison.
        val versioningTasks = project.tasks.filter { it.group == "versioning" }.map { it.name }
        assertEquals(tasks.toSet(), versioningTasks.toSet())
        val info = output(project, "showVersionInfo")
        assertTrue("Version name: 1.4.2-dev3" in info && "Version code: 1040203" in info, info)
    }

    @Test
    fun `getVersion and showVersionInfo print what the module holds`() {
        val infos = listOf(
            "com.android.application" to "  Version name: 1.4.2-dev3\n  Version code: 1040203\n",
            "com.android.library" to "  Version: 1.4.2-dev3\n"
        )
        for ((pluginId, info) in infos) {
            val project = module(pluginId)
            evaluate(project)
            assertEquals("1.4.2-dev3\n", output(project, "getVersion"), pluginId)
            // The file path is printed relative to the module folder, followed by lines that
            // differ by plugin: an app prints a name and a code, a library prints a single
            // version.
            assertEquals("  Versioning file: ./version.properties\n$info", output(project, "showVersionInfo"), pluginId)
        }
    }

    @Test
    fun `increase tasks bump one part and reset the lower ones`() {
        // The steps show that raising a part resets every lower part: from 1.4.2-dev4,
        // increasePatchVersion gives 1.4.3 with dev back at 0.
        val project = module("java-platform")
        evaluate(project)
        val steps = listOf(
            "increaseDevVersion" to "1.4.2-dev4",
            "increasePatchVersion" to "1.4.3",
            "increaseDevVersion" to "1.4.3-dev1",
            "increaseMinorVersion" to "1.5.0",
            "increasePatchVersion" to "1.5.1",
            "increaseDevVersion" to "1.5.1-dev1",
            "increaseMajorVersion" to "2.0.0"
        )
        for ((task, version) in steps) {
            runTask(project, task)
            // A new provider rereads the file after each task, so the check sees what was written
            // rather than any value held in memory.
            val file = FileVersionProvider(File(dir, "version.properties").path)
            assertEquals(version, file.toString(), task)
        }
    }

    @Test
    fun `filePath set before the variants are made is the file read`() {
        // Only other.properties exists in the folder, so getting 1.4.2-dev3 proves the configured
        // filePath was read; it is set before evaluate, while the variants have not been made yet.
        val project = module("com.android.application", file = "other.properties")
        val versioning = project.extensions.getByName("versioning") as VersioningExtension
        versioning.filePath = "other.properties"
        val variants = applicationVariants(project)
        evaluate(project)
        assertEquals("1.4.2-dev3", variants.first().outputs.first().versionName.get())
    }

    @Test
    fun `helpers check plugins and configure publishing and signing`() {
        val project = module("com.android.application")
        // Until maven-publish is applied, checkPlugin throws, and the library check's message
        // names the library plugin it wants.
        assertThrows<IllegalStateException> { project.checkPlugin(Plugin.MavenPublish.id) }
        val error = assertThrows<IllegalStateException> { project.checkLibraryPlugin() }
        assertTrue("com.android.library" in error.message.orEmpty(), error.message)
        project.pluginManager.apply("maven-publish")
        project.pluginManager.apply(Plugin.Signing.id)
        project.checkPlugin(Plugin.MavenPublish.id)
        project.publishing { repositories.maven { it.name = "local" } }
        project.signing { isRequired = false }
        val publishing = project.extensions.getByType(PublishingExtension::class.java)
        assertNotNull(publishing.repositories.findByName("local"))
        assertFalse(project.extensions.getByType(SigningExtension::class.java).isRequired)
    }
}
