/*
 * Registers the increasePatchVersion Gradle task in the versioning group; its provider hook raises
 * the patch version and then resets the dev version.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project

open class IncreasePatchVersionTask : AbstractIncreaseVersionTask() {

    companion object {
        private const val TASK_NAME = "increasePatchVersion"

        fun register(project: Project) {
            project.tasks.register(TASK_NAME, IncreasePatchVersionTask::class.java) {
                with(it) {
                    group = "versioning"
                }
            }
        }
    }

    override fun FileVersionProvider.increaseVersion() {
        increasePatchVersion()
        // The minor version is left as it is; only the dev version restarts.
        resetDevVersion()
    }
}
