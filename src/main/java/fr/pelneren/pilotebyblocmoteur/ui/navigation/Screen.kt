/*
 * Defines the app's fixed set of destinations, each pairing a route string with a display title
 * and a Material icon, plus the ordered list used for the bottom navigation bar.
 */
package fr.pelneren.pilotebyblocmoteur.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.MonetizationOn
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Sealed, so the six objects below are the only Screen values and a when over Screen can be
 * exhaustive.
 */
sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    object Info : Screen("info", "Infos", Icons.Default.Info)
    object Rasso : Screen("rasso", "Rasso", Icons.Default.PhotoLibrary)
    object Idea : Screen("idea", "Idées", Icons.Default.Lightbulb)
    object Support : Screen("support", "Soutenir", Icons.Default.MonetizationOn)
    object Join : Screen("join", "Rejoindre", Icons.Default.PersonAdd)
    object Profile : Screen("profile", "Profil", Icons.Default.AccountCircle)
}

/**
 * Holds five of the six screens, with Rasso placed after Idea rather than in declaration order;
 * Profile is left out.
 */
val bottomNavItems = listOf(
    Screen.Info,
    Screen.Idea,
    Screen.Rasso,
    Screen.Join,
    Screen.Support
)
