/*
 * Kotlin extension helpers that let build logic look up extensions, log at info level, react to
 * plugins being applied and configure publishing and signing. The with*Plugin helpers register a
 * block with the plugin manager, so the block runs once the named plugin is applied, or right away
 * if it already is. The check helpers fail with an IllegalStateException when a required plugin is
 * missing.
 */
package com.ixvario

import java.util.Properties
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.plugins.AppliedPlugin
import org.gradle.api.publish.PublishingExtension
import org.gradle.plugins.signing.SigningExtension

// Looks the extension up in this project first, then in the root project.
fun Project.extensionByName(name: String): Any? =
    extensions.findByName(name) ?: rootProject.extensions.findByName(name)

fun Project.printInfo(message: String) = logger.info(message)
fun Task.printInfo(message: String) = logger.info(message)

fun Properties.getPropertyOrDefault(key: String, default: String): String =
    getProperty(key) ?: default

/**
 * Takes any plugin id; the fixed-id helpers below differ from it only in the id they pass.
 */
fun Project.withPlugin(plugin: String, block: () -> Unit) {
    pluginManager.withPlugin(plugin, Action<AppliedPlugin> { block.invoke() })
}

fun Project.withMavenPublishPlugin(block: () -> Unit) {
    pluginManager.withPlugin("maven-publish", Action { block.invoke() })
}

fun Project.withJavaPlatformPlugin(block: () -> Unit) {
    pluginManager.withPlugin("java-platform", Action { block.invoke() })
}

fun Project.withLibraryPlugin(block: () -> Unit) {
    pluginManager.withPlugin("com.android.library", Action { block.invoke() })
}

fun Project.withDynamicFeaturePlugin(block: () -> Unit) {
    pluginManager.withPlugin("com.android.dynamic-feature", Action { block.invoke() })
}

fun Project.withApplicationPlugin(block: () -> Unit) {
    pluginManager.withPlugin("com.android.application", Action { block.invoke() })
}

/**
 * Configures by extension name in this project only, without the root-project fallback that
 * extensionByName uses.
 */
fun Project.publishing(configure: PublishingExtension.() -> Unit) {
    extensions.configure("publishing", configure)
}

fun Project.signing(configure: SigningExtension.() -> Unit): Unit =
    extensions.configure("signing", configure)

/**
 * The message lambda is evaluated only when the check fails.
 */
fun Project.checkPlugin(plugin: String, lazyMessage: () -> Any = { "requires an `$plugin` to be applied" }) {
    check(hasPlugin(plugin), lazyMessage)
}

fun Project.hasPlugin(plugin: String): Boolean = pluginManager.hasPlugin(plugin)

fun Project.checkLibraryPlugin() = checkPlugin("com.android.library")
