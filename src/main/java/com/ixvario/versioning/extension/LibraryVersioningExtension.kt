/*
 * Library form of the "versioning" extension, which exposes only the version name as a string that
 * is read again on every access.
 */
package com.ixvario.versioning.extension

import org.gradle.api.Project

open class LibraryVersioningExtension(project: Project) : VersioningExtension(project) {

    val version: String get() = fileVersionProvider.getVersionName()

    companion object {
        fun create(project: Project): LibraryVersioningExtension {
            return project.extensions.create("versioning", LibraryVersioningExtension::class.java)
        }
    }
}
