/*
 * Sends a membership request built from the reason, the chosen interests and the details, with any
 * recorded details file attached. On success the flow moves to step 4 and the inputs are not
 * cleared. On failure the step stays the same and an error is shown.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.FileProvider
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository
import java.io.File

// Function to handle sending the join mail
suspend fun sendJoinMail(
    interests: SnapshotStateList<String>,
    mailRepository: MailRepository,
    userProfile: UserProfile,
    onShowMessage: (String) -> Unit,
    recordedDetailsFile: MutableState<File?>,
    context: Context,
    whyJoin: MutableState<String>,
    detailsText: MutableState<String>,
    isSending: MutableState<Boolean>,
    currentStep: MutableState<Int>
) {
    val uris = mutableListOf<Uri>()
    recordedDetailsFile.value?.let { file ->
        uris.add(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
    }
    // joinToString separates items with ", " by default, so ["Vol", "Mécanique"] gives "Intérêts :
    // Vol, Mécanique"; an empty list leaves nothing after the label.
    val body = "Pourquoi : ${whyJoin.value}\nIntérêts : ${interests.joinToString()}\nDétails : ${detailsText.value}"
    val result = mailRepository.sendMail(
        userProfile,
        "Adhésion : ${userProfile.lastName}",
        body,
        "Module Adhésion",
        uris
    )
    isSending.value = false
    if (result.isSuccess) {
        onShowMessage("Demande envoyée !")
        currentStep.value = 4
    } else {
        onShowMessage(result.errorMessage ?: "Erreur d'envoi")
    }
}
