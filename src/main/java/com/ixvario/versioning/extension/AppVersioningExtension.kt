/*
 * Adds a project extension named "versioning" whose version name and code are read through the
 * inherited file provider again on every access.
 */
package com.ixvario.versioning.extension

import org.gradle.api.Project

open class AppVersioningExtension(project: Project) : VersioningExtension(project) {

    val versionName: String get() = fileVersionProvider.getVersionName()

    val versionCode: Int get() = fileVersionProvider.getVersionCode()

    companion object {
        fun create(project: Project): AppVersioningExtension {
            // Gradle rejects a second extension with the same name, so this and the library
            // variant can't both be created on one project.
            return project.extensions.create("versioning", AppVersioningExtension::class.java)
        }
    }
}
