/*
 * Sends an idea mail with the chosen photo and any recording attached, then updates the screen's
 * shared states from the result. On success the text, photo and recording are cleared and a
 * confirmation is shown. On failure they are kept and the repository's message, or a default, is
 * shown.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository
import java.io.File

// Function to handle sending the idea mail
suspend fun sendIdeaMail(
    mailRepository: MailRepository,
    userProfile: UserProfile,
    onShowMessage: (String) -> Unit,
    selectedPhotoUri: MutableState<Uri?>,
    recordedFile: MutableState<File?>,
    context: Context,
    ideaText: MutableState<String>,
    isSending: MutableState<Boolean>
) {
    val uris = mutableListOf<Uri>()
    selectedPhotoUri.value?.let { uris.add(it) }
    recordedFile.value?.let { file ->
        uris.add(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
    }
    val result = mailRepository.sendMail(
        userProfile,
        "Nouvelle Idée : ${ideaText.value.take(20)}...",
        ideaText.value,
        "Module Idée",
        uris
    )
    isSending.value = false
    if (result.isSuccess) {
        ideaText.value = ""
        selectedPhotoUri.value = null
        recordedFile.value = null
        onShowMessage("Idée envoyée !")
    } else {
        onShowMessage(result.errorMessage ?: "Erreur lors de l'envoi")
    }
}
