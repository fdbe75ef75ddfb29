/*
 * Prints the project's versioning file path and its version details. The versioning extension is
 * looked up when first used in the task action, then printed as a name and code for an app or as
 * one version for a library.
 */
package com.ixvario.versioning.task

import com.ixvario.extensionByName
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import org.gradle.api.DefaultTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskAction

open class ShowVersionInfoTask : DefaultTask() {

    /**
     * The lookup waits until the task runs; the cast throws if that extension is not a
     * VersioningExtension.
     */
    private val extension: VersioningExtension by lazy {
        project.extensionByName("versioning") as VersioningExtension
    }

    companion object {
        private const val TASK_NAME = "showVersionInfo"

        fun register(project: Project) {
            project.tasks.register(TASK_NAME, ShowVersionInfoTask::class.java) {
                with(it) {
                    group = "versioning"
                }
            }
        }
    }

    @TaskAction
    fun execute() {
        println("  Versioning file: ${extension.filePath}")
        with(extension) {
            // Any other VersioningExtension subtype prints only the file path.
            when (this) {
                is AppVersioningExtension -> {
                    println("  Version name: $versionName")
                    println("  Version code: $versionCode")
                }
                is LibraryVersioningExtension -> {
                    println("  Version: $version")
                }
            }
        }
    }
}
