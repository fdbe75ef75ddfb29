/*
 * Sealed set of Gradle plugin ids, one singleton object per plugin.
 */
package com.ixvario

sealed class Plugin(val id: String) {
    object Signing: Plugin("org.gradle.signing")
    object MavenPublish: Plugin("org.gradle.maven-publish")
}
