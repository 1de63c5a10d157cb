// Stand-in for the app's backend (a server that can't be had): the traffic news XML and the simple
// HTML pages the config points at (news, terms, surcharges).
package stubs.backend

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

internal class Pages(private val catalog: Catalog) {
    private val pages = dataJson("pages.json").obj()

    /** The traffic news, in the XML that TrafficListResponse reads. */
    val trafficXml: String = dataText("trafficnews.xml")

    /** Each traffic message as element name -> text. */
    private val trafficMessages: List<Map<String, String>> by lazy {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(trafficXml.byteInputStream())
        val messages = document.getElementsByTagName("message")
        (0 until messages.length).map { i ->
            val children = messages.item(i).childNodes
            (0 until children.length).mapNotNull { children.item(it) as? Element }.associate { it.tagName to it.textContent.trim() }
        }
    }

    /** The page [name] in [language] ("en", "zh-hk"), or null when there is no such page. */
    fun html(name: String, language: String): String? {
        val page = pages[name]?.obj() ?: return null
        val lang = if (language.lowercase().startsWith("zh")) "CHT" else "ENG"
        val title = page["Title"].obj().text(lang)
        val body = StringBuilder("<h1>${escape(title)}</h1>\n")
        page["Paragraphs"].objs().forEach { body.append("<p>${escape(it.text(lang))}</p>\n") }
        when (name) {
            "news" -> trafficMessages.forEach { m ->
                val suffix = if (lang == "CHT") "CN" else "EN"
                body.append("<h2>${escape(m["INCIDENT_HEADER_$suffix"].orEmpty())}: ${escape(m["LOCATION_$suffix"].orEmpty())}</h2>\n")
                body.append("<p>${escape(m["CONTENT_$suffix"].orEmpty())} <small>${escape(m["ANNOUNCEMENT_DATE"].orEmpty())}</small></p>\n")
            }
            "surcharges" -> {
                fun item(key: String) = escape(catalog.translate("OrderChargeItem", key).text(lang))
                body.append("<table>\n<tr><th></th><th>${item("Journey")}</th><th>/ ${escape(catalog.label("Distance").text(lang))}</th>")
                body.append("<th>${item("Hourly")}</th><th>${escape(catalog.label("Helpers").text(lang))}</th></tr>\n")
                catalog.fares.values.forEach { f ->
                    body.append("<tr><td>${escape(catalog.translate("VehicleType", f.type).text(lang))}</td><td>$${f.baseFare}</td>")
                    body.append("<td>$${f.perKm.toBigDecimal().stripTrailingZeros().toPlainString()}</td><td>$${f.hourly}</td><td>$${f.perHelper}</td></tr>\n")
                }
                body.append("</table>\n<h2>${item("Toll")}</h2>\n<ul>\n")
                catalog.roads.values.forEach { road ->
                    val fees = road.fees.entries.joinToString(", ") { (type, fee) -> "${catalog.translate("VehicleType", type).text(lang)} $$fee" }
                    body.append("<li>${escape(road.name.text(lang))}: ${escape(fees)}</li>\n")
                }
                body.append("</ul>\n")
                catalog.pricing["PeriodExtras"].objs().forEach { body.append("<p>${escape(it["Remark"].obj().text(lang))}</p>\n") }
            }
        }
        val htmlLang = if (lang == "CHT") "zh-HK" else "en"
        return "<!DOCTYPE html>\n<html lang=\"$htmlLang\"><head><meta charset=\"utf-8\"><title>${escape(title)}</title></head>\n<body>\n$body</body></html>\n"
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
