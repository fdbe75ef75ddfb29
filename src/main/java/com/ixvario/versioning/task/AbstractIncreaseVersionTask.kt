/*
 * Base class for tasks that change the version through the provider held by the project's
 * "versioning" extension. The task action records the provider's string form, lets the subclass
 * apply its change, records it again and logs both values.
 */
package com.ixvario.versioning.task

import com.ixvario.extensionByName
import com.ixvario.printInfo
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

abstract class AbstractIncreaseVersionTask : DefaultTask() {

    private val versionExtension: VersioningExtension by lazy {
        project.extensionByName("versioning") as VersioningExtension
    }

    private val fileVersionProvider: FileVersionProvider by lazy {
        versionExtension.fileVersionProvider
    }

    @TaskAction
    fun execute() {
        fileVersionProvider.also { provider ->
            val oldVersion = provider.toString()
            // The before and after strings come from the same provider instance, so the log shows
            // what this call changed.
            provider.increaseVersion()
            val newVersion = provider.toString()
            printInfo("Increasing the version $oldVersion -> $newVersion")
        }
    }

    abstract fun FileVersionProvider.increaseVersion()
}
