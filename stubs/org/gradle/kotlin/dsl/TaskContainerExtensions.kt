// Stand-in for Gradle's Kotlin DSL, which no reachable registry serves: only the register function
// the tasks call, compiled with the plugin and left out of its jar. Being inline, it leaves no call
// to this file in the plugin's classes; at run time Gradle brings its own Kotlin DSL.
package org.gradle.kotlin.dsl

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskContainer
import org.gradle.api.tasks.TaskProvider

inline fun <reified T : Task> TaskContainer.register(
    name: String,
    crossinline configuration: T.() -> Unit
): TaskProvider<T> = register(name, T::class.java, object : Action<T> {
    override fun execute(task: T) = task.configuration()
})
