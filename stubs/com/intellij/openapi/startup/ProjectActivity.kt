/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

/** Run by the IDE once a project has opened. */
interface ProjectActivity {
  suspend fun execute(project: Project)
}
