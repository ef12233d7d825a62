// Stand-in for Amazon S3, written for local runs and tests: path-style PutObject (the app's video uploads through the AWS SDK,
// pointed here by the Remote Config value s3Endpoint). A stored object is also served as media under its file name without
// extension, the key the app then attaches to its post.
package stubs.server;

import static stubs.server.StubServer.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

final class S3Routes {
    static void register(StubServer s) {
        Store st = s.store;
        for (String pattern : List.of("{bucket}/{key}", "{bucket}/{dir}/{key}"))
            s.on("PUT", pattern, NONE, r -> {
                String sha = r.headers.getFirst("x-amz-content-sha256");
                if (sha == null) throw err(404, 0, "No route for PUT " + String.join("/", r.seg));
                byte[] data = sha.startsWith("STREAMING-") ? unchunk(r.body) : r.body;
                Store.Media m = new Store.Media();
                m.type = Objects.requireNonNullElse(r.headers.getFirst("Content-Type"), "application/octet-stream");
                m.data = data;
                String name = r.seg[r.seg.length - 1];
                st.media.put(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name, m);
                Raw raw = new Raw(200, "application/xml", new byte[0]);
                raw.headers.put("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(data)) + "\"");
                return raw;
            });
    }

    /** Decodes an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" + data + "\r\n", ended by a chunk of size 0. */
    static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int eol = i;
            while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n')) eol++;
            int size = Integer.parseInt(new String(b, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(b, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
