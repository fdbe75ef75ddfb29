package com.ixvario.versioning

import com.android.build.api.dsl.CommonExtension
import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.android.build.api.variant.ApplicationVariant
import com.ixvario.withApplicationPlugin
import java.io.File
import java.nio.file.Files
import org.gradle.api.Project
import org.gradle.api.internal.project.ProjectInternal
import kotlin.system.exitProcess
import org.gradle.testfixtures.ProjectBuilder

/**
 * The start: does Gradle's part for one module and no more. Arguments: the module's folder, the
 * plugin it applies (com.android.application, com.android.library, com.android.dynamic-feature or
 * java-platform), then the names of the tasks to run.
 */
fun main(args: Array<String>) {
    // Gradle's services leave a thread running that would keep this process alive.
    val result = runCatching { start(args) }
    result.exceptionOrNull()?.printStackTrace()
    exitProcess(if (result.isSuccess) 0 else 1)
}

private fun start(args: Array<String>) {
    val project = buildProject(File(args[0]), args[1])
    val variants = applicationVariants(project)
    evaluate(project)
    println("Project version: ${project.version}")
    for (variant in variants) {
        for (output in variant.outputs) {
            val versionName = output.versionName.orNull
            val versionCode = output.versionCode.orNull
            println("Variant ${variant.name}: versionName $versionName, versionCode $versionCode")
        }
    }
    for (name in args.drop(2)) {
        println("> Task :$name")
        runTask(project, name)
    }
}

/** A project for the folder with the plugin applied, as a build script would, then this one. */
fun buildProject(dir: File, pluginId: String): Project {
    val project = ProjectBuilder.builder()
        .withProjectDir(dir)
        .withGradleUserHomeDir(Files.createTempDirectory("gradle-user-home").toFile())
        .build()
    project.pluginManager.apply(pluginId)
    if (pluginId.startsWith("com.android.")) {
        project.extensions.getByType(CommonExtension::class.java).apply {
            namespace = "com.ixvario.example"
            compileSdk = 34
        }
    }
    project.pluginManager.apply("com.ixvario.versioning")
    return project
}

/** The application variants, filled in as the Android plugin makes them during [evaluate]. */
fun applicationVariants(project: Project): List<ApplicationVariant> {
    val variants = mutableListOf<ApplicationVariant>()
    project.withApplicationPlugin {
        project.extensions.getByType(ApplicationAndroidComponentsExtension::class.java)
            .onVariants { variants.add(it) }
    }
    return variants
}

// What Gradle does once the build script has run; the Android plugin makes its variants here.
fun evaluate(project: Project) {
    val state = (project as ProjectInternal).state
    state.toBeforeEvaluate()
    state.toEvaluate()
    state.toAfterEvaluate()
    project.projectEvaluationBroadcaster.afterEvaluate(project, state)
    state.configured()
}

// Runs the task's actions in order, as Gradle's executor does.
fun runTask(project: Project, name: String) {
    val task = project.tasks.getByName(name)
    task.actions.forEach { it.execute(task) }
}
