// Stand-in for the MODEP REST server (api/HttpApi.kt), which can't be had here: a small HTTP server on
// 127.0.0.1 that serves every endpoint of HttpApi from its own data file (modep-stub-data.json) and does the
// work itself: it checks credentials and sign-up data, keeps accounts, SMS codes (printed, as the SMS
// stand-in), seen flags, avatars, pictures and device tokens, and writes the PDFs it serves.
package com.solrefen.modep.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import javax.imageio.ImageIO

class StubServer(port: Int = 0) {
    private val gson = GsonBuilder().serializeNulls().create()
    private val random = SecureRandom()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    lateinit var data: JsonObject
    /** SMS codes sent, by "signup:NAX" or "reset:NAX". */
    val smsCodes = ConcurrentHashMap<String, String>()
    private val pendingSignups = ConcurrentHashMap<String, JsonObject>()
    val deviceTokens = CopyOnWriteArraySet<String>()
    private val pictures = ConcurrentHashMap<String, Pair<String, ByteArray>>()
    /** Paths that answer with the given HTTP status instead, for error paths. */
    val failures = ConcurrentHashMap<String, Int>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        reset()
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, error("TECHNICAL_ERROR", 500))
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Back to the data file, with no SMS code, sign-up, token or picture kept. */
    fun reset() {
        val text = StubServer::class.java.getResourceAsStream("/modep-stub-data.json")!!.reader(Charsets.UTF_8).readText()
        data = JsonParser.parseString(text).asJsonObject
        smsCodes.clear(); pendingSignups.clear(); deviceTokens.clear(); pictures.clear(); failures.clear()
    }

    private class Reply(val status: Int, val type: String, val body: ByteArray)

    private fun json(status: Int, value: JsonElement) =
        Reply(status, "application/json; charset=utf-8", gson.toJson(value).replace("{base}", baseUrl).toByteArray())

    private fun error(code: String, status: Int = 400) = json(status, JsonObject().apply {
        addProperty("errors", code); addProperty("code", code)
    })

    private fun success(vararg fields: Pair<String, JsonElement>) = json(200, JsonObject().apply {
        addProperty("code", "SUCCESS"); fields.forEach { add(it.first, it.second) }
    })

    private fun send(exchange: HttpExchange, reply: Reply) {
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.write(reply.body)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = exchange.requestBody.readBytes()
        val failure = failures[path]
        send(exchange, if (failure != null) error("TECHNICAL_ERROR", failure)
            else route(exchange.requestMethod, path, query, body, exchange.requestHeaders.getFirst("Content-Type") ?: ""))
    }

    private fun route(method: String, path: String, query: Map<String, String>, body: ByteArray, type: String): Reply {
        val nax = query["nax"] ?: ""
        return when ("$method $path") {
            "GET /api/version" -> json(200, data["version"])
            "GET /api/cgu" -> Reply(200, "text/html; charset=utf-8", data["cgu"].asString.toByteArray())
            "POST /api/login" -> login(jsonBody(body))
            "GET /api/profile" -> member(nax)?.let { success("adherent" to it) } ?: error("INCORRECT_NAX", 404)
            "POST /api/signupStep1" -> signUpStep1(jsonBody(body))
            "POST /api/signupStep2" -> signUpStep2(jsonBody(body))
            "POST /api/reset-password/step1" -> resetStep1(jsonBody(body))
            "POST /api/reset-password/step2" -> resetStep2(jsonBody(body))
            "POST /api/reset-password/step3" -> resetStep3(jsonBody(body))
            "GET /api/SADocuments" -> documents(nax, "SA")
            "GET /api/PCDocuments" -> documents(nax, "PC")
            "GET /api/EPDocuments" -> documents(nax, "EP")
            "GET /api/CAADDocuments" -> memberData(nax, "caad") { success("documents" to it) }
            "GET /api/situation" -> memberData(nax, "situation") { json(200, it) }
            "GET /api/news" -> json(200, data["news"])
            "GET /api/links" -> json(200, data["links"])
            "GET /api/assistance" -> success("assistance" to data["assistance"])
            "GET /api/center-information" -> success("data" to data["center"])
            "GET /api/registerDeviceToken" -> registerDeviceToken(query["deviceToken"])
            "POST /api/seenNotification" -> seenNotification(query["id"]?.toIntOrNull())
            "POST /api/uploadProfilePicture" -> uploadProfilePicture(nax, query["avatar"], type, body)
            "GET /api/exportPDF" -> exportPdf(nax, query["id"] ?: "")
            else -> when {
                method == "GET" && path.startsWith("/storage/downloads/") -> download(path.removePrefix("/storage/downloads/"))
                method == "GET" && path.startsWith("/storage/pictures/") -> picture(path.removePrefix("/storage/pictures/"))
                method == "GET" && path.startsWith("/storage/images/") -> Reply(200, "image/png", png(path))
                else -> error("NOT_FOUND", 404)
            }
        }
    }

    private fun jsonBody(body: ByteArray): JsonObject =
        JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    private fun JsonObject.text(name: String): String =
        if (has(name) && !get(name).isJsonNull) get(name).asString.trim() else ""

    private fun members(): List<JsonObject> = data.getAsJsonArray("members").map { it.asJsonObject }

    private fun member(nax: String): JsonObject? = members().firstOrNull { it.text("NAX") == nax }

    private fun accounts(): JsonArray = data.getAsJsonArray("accounts")

    private fun account(filter: (JsonObject) -> Boolean): JsonObject? =
        accounts().map { it.asJsonObject }.firstOrNull(filter)

    private fun sendSms(kind: String, member: JsonObject): String {
        val code = String.format("%04d", random.nextInt(10000))
        smsCodes["$kind:${member.text("NAX")}"] = code
        println("SMS to ${member.text("GSM")}: MODEP code $code")
        return code
    }

    private fun login(request: JsonObject): Reply {
        val account = account { request.text("login") in listOf(it.text("login"), it.text("nax")) }
        if (account == null || account.text("password") != request.text("password")) return error("INCORRECT_IDENTIFIERS", 401)
        return success("adherent" to member(account.text("nax"))!!)
    }

    private fun signUpStep1(request: JsonObject): Reply {
        val nax = request.text("nax")
        val member = member(nax) ?: return error("INCORRECT_NAX")
        val login = request.text("login")
        return when {
            account { it.text("nax") == nax } != null -> error("ACCOUNT_EXISTS")
            !member.text("CIN").equals(request.text("cin"), ignoreCase = true) -> error("INCORRECT_CIN")
            request.text("tel").isEmpty() -> error("EMPTY_PHONE")
            digits(member.text("GSM")) != digits(request.text("tel")) -> error("INCORRECT_PHONE")
            login.isEmpty() || request.text("password").isEmpty() -> error("TECHNICAL_ERROR")
            account { it.text("login") == login } != null ||
                pendingSignups.any { it.key != nax && it.value.text("login") == login } -> error("LOGIN_EXISTS")
            else -> {
                pendingSignups[nax] = JsonObject().apply {
                    addProperty("login", login); addProperty("password", request.text("password")); addProperty("nax", nax)
                }
                sendSms("signup", member)
                success()
            }
        }
    }

    // A Moroccan number in its national form, so that 0612345678 and +212612345678 are the same.
    private fun digits(tel: String): String = tel.filter { it.isDigit() }.removePrefix("00").removePrefix("212").removePrefix("0")

    private fun signUpStep2(request: JsonObject): Reply {
        val nax = request.text("nax")
        val pending = pendingSignups[nax]
        if (pending == null || smsCodes["signup:$nax"] != request.text("sms")) return error("INCORRECT_SMS_CODE")
        accounts().add(pending)
        pendingSignups.remove(nax)
        smsCodes.remove("signup:$nax")
        return success()
    }

    private fun resetStep1(request: JsonObject): Reply {
        val member = member(request.text("nax"))
        if (member == null || account { it.text("nax") == request.text("nax") } == null ||
            !member.text("CIN").equals(request.text("cin"), ignoreCase = true) ||
            digits(member.text("GSM")) != digits(request.text("tel"))) return error("INCORRECT_IDENTIFIERS")
        sendSms("reset", member)
        return success()
    }

    private fun resetStep2(request: JsonObject): Reply =
        if (smsCodes["reset:${request.text("nax")}"] == request.text("sms") && request.text("sms").isNotEmpty()) success()
        else error("INCORRECT_SMS_CODE")

    private fun resetStep3(request: JsonObject): Reply {
        val nax = request.text("nax")
        if (resetStep2(request).status != 200) return error("INCORRECT_SMS_CODE")
        val password = request.text("password")
        if (password.isEmpty() || password != request.text("password_confirmation")) return error("PASSWORD_MISMATCH")
        account { it.text("nax") == nax }!!.addProperty("password", password)
        smsCodes.remove("reset:$nax")
        return success()
    }

    // A nax that is no member's means the session is not a member's any more: 403, as for an expired one.
    private fun memberData(nax: String, name: String, reply: (JsonElement) -> Reply): Reply {
        if (member(nax) == null) return error("TOKEN_EXPIRED", 403)
        return reply(data.getAsJsonObject(name)[nax] ?: JsonArray())
    }

    private fun documents(nax: String, kind: String): Reply = memberData(nax, "documents") { all ->
        val docs = JsonObject()
        val source = (all as? JsonObject)?.getAsJsonObject(kind)
        for (status in listOf("PAYED", "IN_PROGRESS", "REJECTED", "VALIDATED", "ALLOWED")) {
            docs.add(status, source?.getAsJsonArray(status) ?: JsonArray())
        }
        success("documents" to docs)
    }

    private fun registerDeviceToken(token: String?): Reply {
        if (token.isNullOrEmpty()) return error("TECHNICAL_ERROR")
        deviceTokens.add(token)
        return success()
    }

    private fun seenNotification(id: Int?): Reply {
        for (member in members()) {
            val folders = member.getAsJsonObject("mobile_user").getAsJsonObject("notifications") ?: continue
            for ((_, folder) in folders.entrySet()) {
                val item = folder.asJsonObject.getAsJsonArray("notifications")
                    .map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id } ?: continue
                if (!item.get("seen").asBoolean) {
                    item.addProperty("seen", true)
                    folder.asJsonObject.addProperty("unseen", folder.asJsonObject.get("unseen").asInt - 1)
                }
                return success()
            }
        }
        return error("NOT_FOUND", 404)
    }

    private fun uploadProfilePicture(nax: String, avatar: String?, type: String, body: ByteArray): Reply {
        val user = member(nax)?.getAsJsonObject("mobile_user") ?: return error("TOKEN_EXPIRED", 403)
        if (avatar != null) {
            if (!Regex("avatar_[1-4]").matches(avatar)) return error("TECHNICAL_ERROR")
            user.addProperty("avatar", avatar)
            user.addProperty("is_avatar", true)
        } else {
            val part = multipartPart(type, body, "avatar") ?: return error("TECHNICAL_ERROR")
            pictures[nax] = part
            user.addProperty("picture", "{base}/storage/pictures/$nax")
            user.addProperty("avatar", "")
            user.addProperty("is_avatar", false)
        }
        return success("picture" to user["picture"], "avatar" to user["avatar"])
    }

    /** The content type and bytes of the form-data part called name. */
    private fun multipartPart(type: String, body: ByteArray, name: String): Pair<String, ByteArray>? {
        val boundary = Regex("boundary=\"?([^\";]+)").find(type)?.groupValues?.get(1) ?: return null
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"$name\"")) continue
            val partType = Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(part.substring(0, headerEnd))?.groupValues?.get(1)
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            if (content.isEmpty()) return null
            return (partType ?: "application/octet-stream") to content.toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    private fun picture(nax: String): Reply {
        val picture = pictures[nax] ?: return if (member(nax) != null) Reply(200, "image/png", png(nax)) else error("NOT_FOUND", 404)
        return Reply(200, picture.first, picture.second)
    }

    private fun exportPdf(nax: String, id: String): Reply {
        val member = member(nax) ?: return error("NOT_FOUND", 404)
        val sa = data.getAsJsonObject("documents").getAsJsonObject(nax)?.getAsJsonObject("SA") ?: return error("NOT_FOUND", 404)
        val dossier = sa.entrySet().flatMap { it.value.asJsonArray.map { d -> it.key to d.asJsonObject } }
            .firstOrNull { it.second.text("ID_DOSSIER") == id } ?: return error("NOT_FOUND", 404)
        val d = dossier.second
        return Reply(200, "application/pdf", pdf(listOf(
            "MODEP - Dossier SA ${d.text("ID_DOSSIER")} (recu ${d.text("NUM_RECU")})",
            "Adherent : ${member.text("PRENOM")} ${member.text("NOM")} - NAX $nax",
            "Beneficiaire : ${d.getAsJsonObject("beneficiaire").text("PRENOM")} ${d.getAsJsonObject("beneficiaire").text("NOM")}",
            "Statut : ${dossier.first}",
            "Date de depot : ${d.text("DATE_RECEPTION")}",
            "Frais engages : ${d.text("TFE")} DH - Rembourse : ${d.text("TFR")} DH")))
    }

    private fun download(fileName: String): Reply {
        val text = data.getAsJsonObject("files")[URLDecoder.decode(fileName, "UTF-8")]?.asString ?: return error("NOT_FOUND", 404)
        return Reply(200, "application/pdf", pdf(text.split("\n")))
    }

    /** A one-page PDF with the given lines in Helvetica. */
    private fun pdf(lines: List<String>): ByteArray {
        val stream = StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n")
        lines.forEach { stream.append("(").append(it.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n") }
        stream.append("ET")
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o ->
            val offset = out.length
            out.append("${i + 1} 0 obj\n$o\nendobj\n")
            offset
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A small picture of one colour, taken from the name. */
    private fun png(name: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color.getHSBColor((name.hashCode() and 0xFFFF) / 65535f, 0.6f, 0.85f)
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: System.getProperty("modep.stub.port", "8080").toInt()
    val server = StubServer(port).start()
    println("MODEP stub server on ${server.baseUrl}")
}
