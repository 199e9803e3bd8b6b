/*
 * Sends a fixed attempt notice with no attachments and no UI state. The send result is ignored, so
 * a failure is never reported.
 */
package fr.pelneren.pilotebyblocmoteur.ui

import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import fr.pelneren.pilotebyblocmoteur.network.MailRepository

// Non-UI function to send the failure email
suspend fun sendJoinFailureMail(
    mailRepository: MailRepository,
    userProfile: UserProfile
) {
    mailRepository.sendMail(
        userProfile,
        "Tentative Adhésion (Échec)",
        "Réponse piège choisie.",
        "Module Adhésion"
    )
}
