package com.ixvario.versioning.extension

import com.ixvario.versioning.provider.FileVersionProvider
import javax.inject.Inject
import org.gradle.api.Project

open class VersioningExtension @Inject constructor(val project: Project) {

    /**
     * Set this before fileVersionProvider is first read; later changes are ignored by the cached
     * provider.
     */
    var filePath: String = DEFAULT_FILE_PATH

    // The file path is resolved against the project on first access.
    val fileVersionProvider: FileVersionProvider by lazy {
        FileVersionProvider(filePath = project.file(filePath).absolutePath)
    }

    companion object {
        const val DEFAULT_FILE_PATH = "./version.properties"
    }
}
