/*
 * Sends the selected Rasso photos as attachments in one mail, then clears the sending flag.
 * Success empties the selection and shows a confirmation. Failure keeps the photos and shows an
 * error.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository

// Function to handle sending the Rasso photos mail
suspend fun sendRassoMail(
    mailRepository: MailRepository,
    userProfile: UserProfile,
    onShowMessage: (String) -> Unit,
    selectedPhotos: MutableState<List<Uri>>,
    isSending: MutableState<Boolean>
) {
    // The photo URIs are passed as they are, with no FileProvider step. The subject counts them,
    // so three photos give "Photos Rasso : 3 photos".
    val result = mailRepository.sendMail(
        userProfile,
        "Photos Rasso : ${selectedPhotos.value.size} photos",
        "Envoi de photos depuis le module Rasso.",
        "Module Rasso",
        selectedPhotos.value,
        true
    )
    isSending.value = false
    if (result.isSuccess) {
        selectedPhotos.value = emptyList()
        onShowMessage("Photos envoyées !")
    } else {
        onShowMessage(result.errorMessage ?: "Erreur lors de l'envoi")
    }
}
