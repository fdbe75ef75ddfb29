/*
 * Sets up version handling for a Gradle project according to which plugin it carries: Android
 * application, dynamic feature, Android library or Java platform. apply first creates the matching
 * versioning extension, then registers the version tasks, then writes the extension's version
 * values into the build. Application projects get them on every variant output as versionName and
 * versionCode, while Android library and Java platform projects get them as project.version. The
 * extension is shared state that the later configuration steps read back through casts.
 */
package com.ixvario.versioning

import com.android.build.api.variant.ApplicationAndroidComponentsExtension
import com.android.build.api.variant.ApplicationVariant
import com.android.build.api.variant.LibraryAndroidComponentsExtension
import com.android.build.api.variant.LibraryVariant
import com.ixvario.printInfo
import com.ixvario.withApplicationPlugin
import com.ixvario.withDynamicFeaturePlugin
import com.ixvario.withJavaPlatformPlugin
import com.ixvario.withLibraryPlugin
import com.ixvario.versioning.extension.AppVersioningExtension
import com.ixvario.versioning.extension.LibraryVersioningExtension
import com.ixvario.versioning.extension.VersioningExtension
import com.ixvario.versioning.task.GetVersionTask
import com.ixvario.versioning.task.IncreaseDevVersionTask
import com.ixvario.versioning.task.IncreaseMajorVersionTask
import com.ixvario.versioning.task.IncreaseMinorVersionTask
import com.ixvario.versioning.task.IncreasePatchVersionTask
import com.ixvario.versioning.task.ShowVersionInfoTask
import org.gradle.api.Plugin
import org.gradle.api.Project

class VersioningPlugin : Plugin<Project> {

    companion object {
        const val EXTENSION_NAME = "versioning"
        const val GROUP_TASK_NAME = "versioning"
    }

    /**
     * Assigned only inside the plugin callbacks of initExtension. If none of those four plugins is
     * applied it is never set, and reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var extension: VersioningExtension

    /**
     * initExtension must come before configure, because configure casts the extension assigned by
     * initExtension's callbacks.
     */
    override fun apply(project: Project) {
        initExtension(project)
        registerTasks(project)
        configure(project)
    }

    private fun initExtension(project: Project) {
        project.withApplicationPlugin {
            extension = AppVersioningExtension.create(project)
        }
        project.withDynamicFeaturePlugin {
            extension = AppVersioningExtension.create(project)
        }
        project.withLibraryPlugin {
            extension = LibraryVersioningExtension.create(project)
        }
        project.withJavaPlatformPlugin {
            extension = LibraryVersioningExtension.create(project)
        }
    }

    private fun registerTasks(project: Project) {
        ShowVersionInfoTask.register(project)
        GetVersionTask.register(project)
        IncreaseMajorVersionTask.register(project)
        IncreaseMinorVersionTask.register(project)
        IncreasePatchVersionTask.register(project)
        IncreaseDevVersionTask.register(project)
    }

    private fun configure(project: Project) {
        project.withApplicationPlugin {
            val android = project.extensions.getByType(ApplicationAndroidComponentsExtension::class.java)
            android.onVariants { variant ->
                configureApplicationVariant(project, variant)
            }
        }
        // A dynamic feature module still gets an AppVersioningExtension, but its variants are
        // given no version here.
        project.withDynamicFeaturePlugin { }
        project.withLibraryPlugin {
            val android = project.extensions.getByType(LibraryAndroidComponentsExtension::class.java)
            android.onVariants { variant ->
                configureLibraryVariant(project, variant)
            }
        }
        project.withJavaPlatformPlugin {
            // This cast holds because initExtension's Java platform callback assigned a
            // LibraryVersioningExtension.
            val versioning = extension as LibraryVersioningExtension
            project.version = versioning.version
            project.printInfo("Setting platform version to ${versioning.version}")
        }
    }

    private fun configureApplicationVariant(project: Project, variant: ApplicationVariant) {
        // The application callback in initExtension assigns an AppVersioningExtension.
        val versioning = extension as AppVersioningExtension
        // These providers read the extension only when the output properties are queried, whereas
        // the printInfo lines below read it at once.
        val mappedVersionName = project.providers.provider { versioning.versionName }
        val mappedVersionCode = project.providers.provider { versioning.versionCode }
        // Every output of the variant receives the same name and code providers.
        for (output in variant.outputs) {
            output.versionName.set(mappedVersionName)
            output.versionCode.set(mappedVersionCode)
        }
        project.printInfo("Setting versionName to ${versioning.versionName}")
        project.printInfo("Setting versionCode to ${versioning.versionCode}")
    }

    private fun configureLibraryVariant(project: Project, variant: LibraryVariant) {
        val versioning = extension as LibraryVersioningExtension
        // Runs once for each library variant, writing the same value to project.version each time.
        project.version = versioning.version
        project.printInfo("Setting library version to ${versioning.version}")
    }

}
