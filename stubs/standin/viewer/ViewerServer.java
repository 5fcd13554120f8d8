// Stand-in for the viewer's servers (the publisher's services, which cannot be had here). A small
// HTTP server on loopback, at the port of the endpoints of res/raw/application_settings.xml
// (8765), that answers under
//  /config      the config service: every endpoint is on this server;
//  /fulfillment the fulfillment server (the paths of DistributionService's javadoc): it lists,
//               describes and serves the folios of a folder the run gives it, each a sub-folder in
//               the local-folder format FolioXmlReader.readFolioXml reads (its Folio.xml may add
//               productId, isFree and price; cover.png is its preview); each article's folder is
//               served as a part, zipped; only free folios download; a folder's version is the
//               second its files last changed;
//  /logging     the logging service, which only keeps the events in `requests`;
//  /entitlement and /directentitlement: plain stand-ins of the entitlement and sign-in
//               services: they accept the one account the run gives and refuse other
//               credentials, hold no entitlement and accept no receipt.
// Start: java -cp <classes> standin.viewer.ViewerServer <port> <folios folder> <e-mail> <password>
package standin.viewer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class ViewerServer {

    /**
     * Every request, oldest first: "METHOD path?query", " body" when there is one, and
     * " Range: bytes=N-" when it asks for a range.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File folios;
    private final String email;
    private final String password;
    /** The token the sign-in service hands to the account; the entitlement service takes no other. */
    private final String authToken = UUID.randomUUID().toString();
    private final Set<String> tickets = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> signedIn = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> nonces = Collections.synchronizedSet(new HashSet<String>());

    /** Serves the folios of the folder on the port, at once. */
    public ViewerServer(int port, File folios, String email, String password) throws IOException {
        this.folios = folios;
        this.email = email;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests that hold the given text. */
    public List<String> requests(String part) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.contains(part)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body)
                    + (range == null ? "" : " Range: " + range));
            Map<String, String> params = params(query);
            if (body.startsWith("<")) {
                // The sign-in service's version 2 posts the credentials as XML.
                Element credentials = parse(body.getBytes(StandardCharsets.UTF_8));
                params.put("emailAddress", credentials.getElementsByTagName("emailAddress").item(0).getTextContent());
                params.put("password", credentials.getElementsByTagName("password").item(0).getTextContent());
            } else {
                params.putAll(params(body));
            }
            boolean account = email != null && email.equals(params.get("emailAddress")) && password != null
                    && password.equals(params.get("password"));
            String[] parts = path.split("/");
            if (path.startsWith("/config/")) {
                xml(exchange, 200, "<result><apis><api version=\"2\"><serviceAuthURL>" + url() + "</serviceAuthURL></api></apis>"
                        + "<endpoints><origin>" + url() + "</origin><entitlement>" + url() + "</entitlement><logging>" + url()
                        + "</logging></endpoints></result>");
            } else if (path.startsWith("/directentitlement/")) {
                xml(exchange, account ? 200 : 401, "<result httpResponseCode=\"" + (account ? 200 : 401) + "\" errorCode=\""
                        + (account ? "" : "INVALID_CREDENTIALS") + "\"><authToken>" + (account ? authToken : "") + "</authToken></result>");
            } else if (path.startsWith("/entitlement/")) {
                entitlement(exchange, path, params);
            } else if (path.equals("/fulfillment/folios")) {
                folioList(exchange, params);
            } else if (path.startsWith("/fulfillment/folios/") && parts.length >= 5) {
                folio(exchange, parts, params);
            } else if (path.equals("/fulfillment/signIn")) {
                xml(exchange, account ? 200 : 401, account ? "<signIn ticket=\"" + newTicket() + "\"/>" : "<error/>");
            } else {
                boolean known = path.endsWith("/logClientEvent") || path.equals("/fulfillment/quota") || path.equals("/fulfillment/signOut");
                xml(exchange, known ? 200 : 404, "<ok/>");
            }
        } catch (Exception e) {
            e.printStackTrace();
            xml(exchange, 500, "<error/>");
        }
    }

    /*
     * ---------- Entitlement ----------
     */

    private void entitlement(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String ticket = params.get("ticket");
        if (path.equals("/entitlement/ticket")) {
            ticketReply(exchange, tickets.contains(ticket) ? ticket : newTicket());
        } else if (!tickets.contains(ticket)) {
            error(exchange, 400, "INVALID_TICKET");
        } else if (path.endsWith("/tickets") && !authToken.equals(params.get("authToken"))) {
            error(exchange, 401, "INVALID_CREDENTIALS");
        } else if (path.endsWith("/tickets") || path.equals("/entitlement/user/logout")) {
            if (path.endsWith("/tickets")) {
                signedIn.add(ticket);
            } else {
                signedIn.remove(ticket);
            }
            ticketReply(exchange, ticket);
        } else if (path.endsWith("/receipt")) {
            error(exchange, 400, "INVALID_PURCHASE");
        } else {
            xml(exchange, 200, "<entitlementsDetailsResponse><ticket>" + ticket + "</ticket><isLoggedIn>" + signedIn.contains(ticket)
                    + "</isLoggedIn><entitlements/></entitlementsDetailsResponse>");
        }
    }

    private String newTicket() {
        String ticket = UUID.randomUUID().toString();
        tickets.add(ticket);
        return ticket;
    }

    private void ticketReply(HttpExchange exchange, String ticket) throws IOException {
        xml(exchange, 200, "<response><ticket>" + ticket + "</ticket><isLoggedIn>" + signedIn.contains(ticket) + "</isLoggedIn></response>");
    }

    private static void error(HttpExchange exchange, int status, String code) throws IOException {
        xml(exchange, status, "<error><httpStatus>" + status + "</httpStatus><errorCode>" + code + "</errorCode><errorMessage>"
                + code + "</errorMessage></error>");
    }

    /*
     * ---------- Fulfillment ----------
     */

    private void folioList(HttpExchange exchange, Map<String, String> params) throws Exception {
        String productId = params.get("productId");
        if (params.get("ticket") != null && !tickets.contains(params.get("ticket"))) {
            xml(exchange, 401, "<error/>");
            return;
        }
        String lastModified = Long.toString(lastModified(folios));
        if (lastModified.equals(params.get("lastModified")) && productId == null) {
            xml(exchange, 304, "");
            return;
        }
        StringBuilder list = new StringBuilder("<folios lastModified=\"" + lastModified + "\">");
        for (File folder : folders()) {
            Element folio = read(folder);
            if (productId == null || productId.equals(folio.getAttribute("productId"))) {
                list.append(folioElement(folder, folio));
            }
        }
        xml(exchange, 200, list.append("</folios>").toString());
    }

    /** The folio as its Folio.xml describes it, with the versions, dates and size the server keeps. */
    private static String folioElement(File folder, Element folio) throws IOException {
        long size = 0;
        for (Element article : articles(folio)) {
            size += zip(articleFolder(folder, article)).length;
        }
        String version = version(folder);
        String date = date(lastModified(folder));
        return "<folio" + attributes(folio) + " serverVersion=\"" + version + "\" lastUpdated=\"" + date + "\""
                + (folio.hasAttribute("date") ? "" : " date=\"" + date + "\"") + " downloadSize=\"" + size + "\""
                + " distributionState=\"production\" hasSections=\"false\" portraitPreviewVersion=\"" + version
                + "\" landscapePreviewVersion=\"" + version + "\"/>";
    }

    /** /fulfillment/folios/{id}/{entitlement|manifest|metadata|parts/{partId}|downloadComplete|preview/..} */
    private void folio(HttpExchange exchange, String[] parts, Map<String, String> params) throws Exception {
        File folder = null;
        Element folio = null;
        for (File each : folders()) {
            Element described = read(each);
            if (described.getAttribute("id").equals(parts[3])) {
                folder = each;
                folio = described;
            }
        }
        boolean free = folio != null && "true".equals(folio.getAttribute("isFree"));
        String what = folio == null ? "" : parts[4];
        if (what.equals("entitlement") && free) {
            String nonce = UUID.randomUUID().toString();
            nonces.add(nonce);
            xml(exchange, 200, "<entitlement downloadCompleteNonce=\"" + nonce + "\">" + folioElement(folder, folio) + "</entitlement>");
        } else if (what.equals("manifest") || what.equals("metadata")) {
            boolean manifest = what.equals("manifest");
            StringBuilder reply = new StringBuilder(manifest ? "<manifest><section name=\"\" serverVersion=\"" + version(folder) + "\"/>" : "<metadata>");
            int index = 0;
            for (Element article : articles(folio)) {
                File articleFolder = articleFolder(folder, article);
                byte[] zip = zip(articleFolder);
                reply.append(!manifest ? "<article" + attributes(article) + "/>" : "<part id=\"" + article.getAttribute("id")
                        + "\" section=\"\" serverVersion=\"" + version(articleFolder) + "\" md5=\"" + md5(zip) + "\" downloadSize=\""
                        + zip.length + "\" uncompressedSize=\"" + size(articleFolder) + "\" downloadPriority=\"high\" index=\"" + index++ + "\"/>");
            }
            xml(exchange, 200, reply.append(manifest ? "</manifest>" : "</metadata>").toString());
        } else if (what.equals("parts") && free && parts.length == 6) {
            for (Element article : articles(folio)) {
                if (article.getAttribute("id").equals(parts[5])) {
                    part(exchange, zip(articleFolder(folder, article)));
                    return;
                }
            }
            xml(exchange, 404, "<error/>");
        } else if (what.equals("downloadComplete")) {
            xml(exchange, nonces.remove(params.get("nonce")) ? 200 : 400, "<ok/>");
        } else if (what.equals("preview") && new File(folder, "cover.png").isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, "cover.png").toPath()));
        } else {
            xml(exchange, folio != null && !free ? 403 : 404, "<error/>");
        }
    }

    /** The zip from the first byte the Range header asks for. */
    private static void part(HttpExchange exchange, byte[] zip) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the first byte position is read, so bytes=100-199 gets everything from byte 100 on,
        // where HTTP asks for those 100 bytes alone. HTTP reads a suffix range such as bytes=-500
        // as the last 500 bytes. It does not match the pattern here, so parseInt throws and handle
        // answers 500.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from > 0 && from >= zip.length) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        if (range != null) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
        }
        send(exchange, range == null ? 200 : 206, "application/vnd.adobe.article+zip", Arrays.copyOfRange(zip, from, zip.length));
    }

    /** The folio folders: those holding a Folio.xml. */
    private List<File> folders() {
        List<File> folders = new ArrayList<>();
        for (File child : files(folios, false)) {
            if (new File(child, "Folio.xml").isFile()) {
                folders.add(child);
            }
        }
        return folders;
    }

    private static List<Element> articles(Element folio) {
        List<Element> articles = new ArrayList<>();
        NodeList nodes = folio.getElementsByTagName("article");
        for (int i = 0; i < nodes.getLength(); i++) {
            articles.add((Element) nodes.item(i));
        }
        return articles;
    }

    private static File articleFolder(File folder, Element article) {
        return new File(folder, article.hasAttribute("folder") ? article.getAttribute("folder") : article.getAttribute("id"));
    }

    /** The element's attributes as XML, but the folder, which only this server reads. */
    private static String attributes(Element element) {
        StringBuilder text = new StringBuilder();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (!attributes.item(i).getNodeName().equals("folder")) {
                text.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
                        .append(attributes.item(i).getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
            }
        }
        return text.toString();
    }

    /** The folder's files as a zip; the same bytes each time while they are unchanged. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files(folder, true)) {
                ZipEntry entry = new ZipEntry(folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
                entry.setTime(file.lastModified());
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The folder's children in name order, or, deep, the files of its whole tree. */
    private static List<File> files(File folder, boolean deep) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        Arrays.sort(children == null ? new File[0] : children);
        for (File child : children == null ? new File[0] : children) {
            if (deep && child.isDirectory()) {
                files.addAll(files(child, true));
            } else {
                files.add(child);
            }
        }
        return files;
    }

    private static long lastModified(File folder) {
        long last = folder.lastModified();
        for (File file : files(folder, true)) {
            last = Math.max(last, file.lastModified());
        }
        return last;
    }

    private static long size(File folder) {
        long size = 0;
        for (File file : files(folder, true)) {
            size += file.length();
        }
        return size;
    }

    private static String version(File folder) {
        return Long.toString(lastModified(folder) / 1000);
    }

    private static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /*
     * ---------- HTTP and XML ----------
     */

    private static Element parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    private static Element read(File folder) throws Exception {
        return parse(Files.readAllBytes(new File(folder, "Folio.xml").toPath()));
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void xml(HttpExchange exchange, int status, String xml) throws IOException {
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Viewer stand-in server at " + new ViewerServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).url());
    }
}
