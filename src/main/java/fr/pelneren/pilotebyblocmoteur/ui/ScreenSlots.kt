/*
 * Holds fixed French labels, titles, body text and button content as composable lambdas that can
 * be passed into Compose slot parameters. Values typed with a RowScope receiver fit row-based
 * slots such as button content, while the plain ones suit label, title or text slots. None takes
 * parameters or state.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val tonMessageLabel: @Composable () -> Unit = {
    Text("Ton message")
}

/**
 * The RowScope receiver lays the icon, the 4 dp spacer and the text out side by side; the null
 * description leaves the icon unlabelled for accessibility, so the text carries the meaning.
 */
internal val mediasButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = null)
    Spacer(Modifier.width(4.dp))
    Text("Médias")
}

internal val ideeGenialeLabel: @Composable () -> Unit = {
    Text("Ton idée géniale")
}

internal val informationTitle: @Composable () -> Unit = {
    Text("Information")
}

internal val garageText: @Composable () -> Unit = {
    Text("Roue Libre n'est pas une association qui te permettra de refaire ton véhicule, tu devra passer par un garage solidaire, désolé.")
}

internal val comprisButtonContent: @Composable RowScope.() -> Unit = {
    Text("Compris")
}

/**
 * Three separate "Continuer" values exist, so changing one leaves the others untouched.
 */
internal val motivationContinuerButtonContent: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val interestsContinuerButtonContent: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val messageLibreLabel: @Composable () -> Unit = {
    Text("Message libre")
}

internal val commentsContinuerButtonContent: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val nouvelleDemandeButtonContent: @Composable RowScope.() -> Unit = {
    Text("Nouvelle demande")
}
