package fr.pelneren.pilotebyblocmoteur.network

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import fr.pelneren.pilotebyblocmoteur.data.UserProfile
import java.io.ByteArrayOutputStream
import java.util.Properties
import javax.activation.DataHandler
import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import javax.mail.util.ByteArrayDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class MailResult(val isSuccess: Boolean, val errorMessage: String? = null)

/**
 * Sends the pilots' mails to the club over SMTP, with the settings of assets/mail.properties:
 * JavaMail's own mail.* properties, the sender (mail.from), the club's address (mail.to) and an
 * optional mail.user and mail.password.
 */
class MailRepository(private val context: Context) {
    private val settings by lazy { Properties().apply { context.assets.open("mail.properties").use { load(it) } } }

    suspend fun sendMail(
        profile: UserProfile,
        subject: String,
        body: String,
        module: String,
        attachments: List<Uri> = emptyList(),
        compress: Boolean = false
    ): MailResult {
        if (!profile.isComplete()) {
            return MailResult(false, "Complète ton Profil (Nom, Prénom, Email, Tel) avant d'envoyer")
        }
        return withContext(Dispatchers.IO) {
            try {
                val message = MimeMessage(Session.getInstance(settings)).apply {
                    setFrom(InternetAddress(settings.getProperty("mail.from")))
                    setRecipients(Message.RecipientType.TO, InternetAddress.parse(settings.getProperty("mail.to")))
                    setSubject(subject, "UTF-8")
                    setContent(MimeMultipart().apply {
                        addBodyPart(MimeBodyPart().apply {
                            setText("$module\n\n$body\n\n${profile.toMailSignature()}", "UTF-8")
                        })
                        attachments.forEach { addBodyPart(attachment(it, compress)) }
                    })
                }
                val user = settings.getProperty("mail.user")
                if (user.isNullOrEmpty()) Transport.send(message)
                else Transport.send(message, user, settings.getProperty("mail.password"))
                MailResult(true)
            } catch (e: Exception) {
                MailResult(false, e.message ?: e.toString())
            }
        }
    }

    /** One attachment read through the ContentResolver; with [compress], images become lighter JPEGs. */
    private fun attachment(uri: Uri, compress: Boolean): MimeBodyPart {
        val resolver = context.contentResolver
        var type = resolver.getType(uri) ?: "application/octet-stream"
        var name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "piece_jointe"
        var bytes = resolver.openInputStream(uri)!!.use { it.readBytes() }
        if (compress && type.startsWith("image/")) {
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it) }.toByteArray()
            type = "image/jpeg"
            name = name.substringBeforeLast('.') + ".jpg"
        }
        return MimeBodyPart().apply {
            dataHandler = DataHandler(ByteArrayDataSource(bytes, type))
            fileName = name
        }
    }
}
