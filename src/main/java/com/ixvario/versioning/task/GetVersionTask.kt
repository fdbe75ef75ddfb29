/*
 * Prints the current version for whichever kind of "versioning" extension the project registered.
 * It also registers itself as a task in the "versioning" group.
 */
package com.ixvario.versioning.task

import com.ixvario.extensionByName
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import org.gradle.api.DefaultTask
import org.gradle.api.Project
import org.gradle.api.tasks.TaskAction
import org.gradle.kotlin.dsl.register

open class GetVersionTask : DefaultTask() {

    private val versionExtension: VersioningExtension by lazy {
        project.extensionByName("versioning") as VersioningExtension
    }

    @TaskAction
    fun execute() {
        // App projects print the version name, not the code. A plain VersioningExtension or any
        // other subclass stops the build through error, which throws IllegalStateException.
        when (val extension = versionExtension) {
            is AppVersioningExtension -> println(extension.versionName)
            is LibraryVersioningExtension -> println(extension.version)
            else -> error("Versioning extension not supported")
        }
    }

    companion object {
        private const val TASK_NAME = "getVersion"

        fun register(project: Project) {
            // register creates the task lazily, so it is only configured when the build needs it.
            project.tasks.register<GetVersionTask>(TASK_NAME) {
                group = "versioning"
            }
        }
    }
}
