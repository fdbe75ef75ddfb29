/*
 * Task that calls only increaseDevVersion on the provider and resets no other part, unlike the
 * major task. It is registered as "increaseDevVersion" in the "versioning" group.
 */
package com.ixvario.versioning.task

import com.ixvario.versioning.provider.FileVersionProvider
import org.gradle.api.Project
import org.gradle.kotlin.dsl.register

open class IncreaseDevVersionTask : AbstractIncreaseVersionTask() {

    override fun FileVersionProvider.increaseVersion() {
        increaseDevVersion()
    }

    companion object {
        private const val TASK_NAME = "increaseDevVersion"

        fun register(project: Project) {
            project.tasks.register<IncreaseDevVersionTask>(TASK_NAME) {
                group = "versioning"
            }
        }
    }
}
