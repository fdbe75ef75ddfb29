/*
 * Task that raises the major version and then resets the lower parts, registered as
 * "increaseMajorVersion".
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project
import org.gradle.kotlin.dsl.register

open class IncreaseMajorVersionTask : AbstractIncreaseVersionTask() {

    override fun FileVersionProvider.increaseVersion() {
        // The bump comes first and the resets follow, so each major increase starts the minor,
        // patch and dev parts over from their reset values.
        increaseMajorVersion()
        resetMinorVersion()
        resetPatchVersion()
        resetDevVersion()
    }

    companion object {
        private const val TASK_NAME = "increaseMajorVersion"

        fun register(project: Project) {
            project.tasks.register<IncreaseMajorVersionTask>(TASK_NAME) {
                group = "versioning"
            }
        }
    }
}
