/*
 * Registers a Gradle task in the versioning group whose provider hook raises the minor version,
 * then resets the patch and dev versions.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project

open class IncreaseMinorVersionTask : AbstractIncreaseVersionTask() {

    companion object {
        private const val TASK_NAME = "increaseMinorVersion"

        fun register(project: Project) {
            project.tasks.register(TASK_NAME, IncreaseMinorVersionTask::class.java) {
                with(it) {
                    group = "versioning"
                }
            }
        }
    }

    override fun FileVersionProvider.increaseVersion() {
        increaseMinorVersion()
        // The resets come after the bump so the lower parts restart under the new minor version.
        resetPatchVersion()
        resetDevVersion()
    }
}
