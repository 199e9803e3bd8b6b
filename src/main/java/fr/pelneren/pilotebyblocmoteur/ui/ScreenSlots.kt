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

/**
 * Top-level vals hold a single lambda instance, reused wherever the slot is passed.
 */
internal val tonMessageLambda: @Composable () -> Unit = {
    Text("Ton message")
}

/**
 * RowScope receiver matches a Material3 button's content slot, so icon and text sit side by side.
 * The icon has no content description because the "Médias" text already labels the button for
 * screen readers.
 */
internal val mediasButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.PhotoCamera, contentDescription = null)
    Spacer(Modifier.width(4.dp))
    Text("Médias")
}

internal val ideeGenialeLambda: @Composable () -> Unit = {
    Text("Ton idée géniale")
}

internal val informationLambda: @Composable () -> Unit = {
    Text("Information")
}

internal val garageTextLambda: @Composable () -> Unit = {
    Text("Roue Libre n'est pas une association qui te permettra de refaire ton véhicule, tu devra passer par un garage solidaire, désolé.")
}

internal val comprisButtonContent: @Composable RowScope.() -> Unit = {
    Text("Compris")
}

internal val continuerButtonContent1: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val continuerButtonContent2: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val messageLibreLambda: @Composable () -> Unit = {
    Text("Message libre")
}

internal val continuerButtonContent3: @Composable RowScope.() -> Unit = {
    Text("Continuer")
}

internal val nouvelleDemandeButtonContent: @Composable RowScope.() -> Unit = {
    Text("Nouvelle demande")
}
