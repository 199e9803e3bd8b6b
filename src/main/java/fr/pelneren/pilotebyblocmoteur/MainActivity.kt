package fr.pelneren.pilotebyblocmoteur

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import fr.pelneren.pilotebyblocmoteur.data.UserPreferencesRepository
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository
import fr.pelneren.pilotebyblocmoteur.ui.IdeaScreen
import fr.pelneren.pilotebyblocmoteur.ui.InfoScreen
import fr.pelneren.pilotebyblocmoteur.ui.JoinScreen
import fr.pelneren.pilotebyblocmoteur.ui.ProfileScreen
import fr.pelneren.pilotebyblocmoteur.ui.RassoScreen
import fr.pelneren.pilotebyblocmoteur.ui.SupportScreen
import fr.pelneren.pilotebyblocmoteur.ui.navigation.Screen
import fr.pelneren.pilotebyblocmoteur.ui.navigation.bottomNavItems

/** The club's PayPal page, opened by the Soutenir tab. */
const val PAYPAL_URL = "https://www.paypal.com/donate"

class MainActivity : ComponentActivity() {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The voice notes of the Infos, Idées and Rejoindre screens need the microphone.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 0)
        }
        val preferences = UserPreferencesRepository(this)
        val mailRepository = MailRepository(this)
        setContent {
            MaterialTheme {
                val profile by preferences.userProfileFlow.collectAsState(initial = UserProfile())
                val navController = rememberNavController()
                val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = { Text(stringResource(R.string.app_name)) },
                            actions = {
                                IconButton(onClick = { navController.navigate(Screen.Profile.route) { launchSingleTop = true } }) {
                                    Icon(Screen.Profile.icon, contentDescription = Screen.Profile.title)
                                }
                            }
                        )
                    },
                    bottomBar = {
                        NavigationBar {
                            bottomNavItems.forEach { screen ->
                                NavigationBarItem(
                                    selected = currentRoute == screen.route,
                                    onClick = {
                                        navController.navigate(screen.route) {
                                            popUpTo(Screen.Info.route)
                                            launchSingleTop = true
                                        }
                                    },
                                    icon = { Icon(screen.icon, contentDescription = screen.title) },
                                    label = { Text(screen.title) }
                                )
                            }
                        }
                    }
                ) { padding ->
                    NavHost(navController, startDestination = Screen.Info.route, modifier = Modifier.padding(padding)) {
                        composable(Screen.Info.route) { InfoScreen(profile, mailRepository, ::showMessage) }
                        composable(Screen.Idea.route) { IdeaScreen(profile, mailRepository, ::showMessage) }
                        composable(Screen.Rasso.route) { RassoScreen(profile, mailRepository, ::showMessage) }
                        composable(Screen.Join.route) { JoinScreen(profile, mailRepository, ::showMessage) }
                        composable(Screen.Support.route) {
                            LaunchedEffect(Unit) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PAYPAL_URL))) }
                            SupportScreen()
                        }
                        composable(Screen.Profile.route) { ProfileScreen(profile, preferences, ::showMessage) }
                    }
                }
            }
        }
    }

    /** The screens' messages, shown on the main thread whichever thread a send resumed on. */
    private fun showMessage(message: String) = runOnUiThread {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
