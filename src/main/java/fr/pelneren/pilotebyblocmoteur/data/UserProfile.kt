/*
 * Holds a pilot's contact details and formats them as a text block for an email.
 */
package fr.pelneren.pilotebyblocmoteur.data

data class UserProfile(
    val firstName: String = "",
    val lastName: String = "",
    val nickname: String = "",
    val email: String = "",
    val phone: String = ""
) {
    /**
     * Nickname is not checked, so a profile whose only blank field is the nickname still counts as
     * complete. Whitespace-only values count as blank.
     */
    fun isComplete(): Boolean {
        return firstName.isNotBlank() && 
               lastName.isNotBlank() && 
               email.isNotBlank() && 
               phone.isNotBlank()
    }

    /**
     * trimIndent removes the shared leading indentation, so every line of the signature starts at
     * column zero.
     */
    fun toMailSignature(): String {
        return """
            --- Infos Pilote ---
            Nom : $lastName
            Prénom : $firstName
            Pseudo : $nickname
            Email : $email
            Tel : $phone
            --------------------
        """.trimIndent()
    }
}
