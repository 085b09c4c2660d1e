// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "documents": the document upload a DOCUMENT_UPLOAD push asks for, on [G]
// (gt_web_service_base_url).
//
// POST document/fput/{id} is a multipart/form-data body written by the framework's
// AbstractUploadCloudTask.run(): one part with Content-Disposition name="file" and filename, its
// own Content-Type line, then the file bytes, closed by CRLF "--" boundary "--" (the boundary is
// the fixed one of service/tasks/UploadCloudTask.java, sent in the Content-Type header). The app
// does not parse the reply (UploadDocumentTask.java hands the raw ResponseString on), and an error
// reply in the {code, subCode, message} shape becomes a GTException (UploadCloudTask
// .handleErrorData).
//
// Each upload is kept in data.documents[id] = {id, fileName, size, contentType, uploadedBy,
// uploadedAt, content}; content is the file's bytes in Base64, so a test can compare them
// (Documents.bytes(data, id) decodes them). A new upload for the same id replaces the old one.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Router.Req;

public final class Documents {

    static void register(Router r) {
        r.post(Router.G + "document/fput/{id}", Documents::upload);
    }

    static Object upload(Req q) {
        String id = q.param("id");
        String type = q.headers.getOrDefault("content-type", "");
        String boundary = headerParam(type, "boundary");
        if (!type.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
            return Router.Reply.error(400, 0, "Expected a multipart/form-data body with a boundary");
        }

        // ISO-8859-1 maps each byte to one char, so indexes in the text are byte offsets.
        String body = new String(q.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break; // closing delimiter
            start = body.indexOf("\r\n", start);
            int headersEnd = start < 0 ? -1 : body.indexOf("\r\n\r\n", start);
            int next = headersEnd < 0 ? -1 : body.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) break;
            // The app writes the part headers (and so the file name) in UTF-8.
            String headers = new String(q.body, start + 2, headersEnd - (start + 2), StandardCharsets.UTF_8);
            Map<String, String> disposition = partHeaders(headers);
            String name = headerParam(disposition.getOrDefault("content-disposition", ""), "name");
            if ("file".equals(name)) {
                String fileName = headerParam(disposition.get("content-disposition"), "filename");
                byte[] bytes = new byte[next - (headersEnd + 4)];
                System.arraycopy(q.body, headersEnd + 4, bytes, 0, bytes.length);
                if (fileName == null || fileName.isEmpty()) {
                    return Router.Reply.error(400, 0, "The file part has no file name");
                }
                if (bytes.length == 0) {
                    return Router.Reply.error(400, 0, "The uploaded file " + fileName + " is empty");
                }
                Map<String, Object> doc = Json.of(
                        "id", id,
                        "fileName", fileName,
                        "size", (long) bytes.length,
                        "contentType", disposition.getOrDefault("content-type", ""),
                        "uploadedBy", q.username,
                        "uploadedAt", System.currentTimeMillis(),
                        "content", Base64.getEncoder().encodeToString(bytes));
                documents(q.data).put(id, doc);
                Map<String, Object> out = new LinkedHashMap<>(doc);
                out.remove("content");
                out.put("message", "Document " + fileName + " (" + bytes.length
                        + " bytes) uploaded for " + id);
                return out;
            }
            at = next + 2;
        }
        return Router.Reply.error(400, 0, "No part named \"file\" in the upload for " + id);
    }

    /** data.documents, created when missing. */
    static Map<String, Object> documents(Map<String, Object> data) {
        return Json.obj(data.computeIfAbsent("documents", k -> new LinkedHashMap<>()));
    }

    /** The bytes last uploaded for id, or null; for tests (read under the data lock). */
    public static byte[] bytes(Map<String, Object> data, String id) {
        Object doc = documents(data).get(id);
        return doc == null ? null : Base64.getDecoder().decode((String) Json.obj(doc).get("content"));
    }

    /** A part's header lines by lower-case name. */
    private static Map<String, String> partHeaders(String text) {
        Map<String, String> h = new LinkedHashMap<>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return h;
    }

    /** The value of key=value (quoted or not) among the ';'-separated parameters of a header. */
    private static String headerParam(String header, String key) {
        if (header == null) return null;
        for (String p : header.split(";")) {
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }
}
