// Stand-in for the app's backend, written for local runs and tests: convention, videos, survey and utilities (media, site previews).
package stubs.server;

import static stubs.server.StubServer.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConventionRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.on("GET", "v2/convention/shows", USER, r -> obj("shows", st.shows));
        s.on("GET", "v2/convention/shows/{showId}", USER, r -> find(st.shows, "showId", r.p("showId")));
        s.on("GET", "v2/convention/organizations", USER, r -> obj("organizations", where(st.organizations, "showId", r.q("showId"))));
        s.on("GET", "v2/convention/organizations/featured", USER, r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : st.organizations) if (Boolean.TRUE.equals(bool(o, "isFeatured"))) l.add(o);
            return obj("organizations", l);
        });
        s.on("GET", "v2/convention/organizations/{orgId}", USER, r -> find(st.organizations, "organizationId", r.p("orgId")));
        s.on("POST", "v2/convention/organizations/{orgId}/contact", USER, r -> {
            Map<String, Object> org = find(st.organizations, "organizationId", r.p("orgId"));
            st.contactRequests.add(obj("organizationId", r.p("orgId"), "accountId", r.user().id, "email", r.user().email, "at", iso(Store.now())));
            Store.log("contact request for " + str(org, "title") + " from " + r.user().email);
            return null;
        });
        s.on("GET", "v2/convention/products", USER, r -> obj("products", where(st.products, "organizationId", r.q("orgId"))));
        s.on("GET", "v2/convention/seminars", USER, r -> obj("seminars", where(st.seminars, "organizationId", r.q("orgId"))));

        s.on("GET", "v2/videos", USER, r -> {
            String cat = r.q("videoCategory");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : st.videos) if (cat == null || cat.isEmpty() || strings(v.get("categories")).contains(cat)) out.add(video(v));
            return obj("videos", out);
        });
        s.on("GET", "v2/videos/{videoId}", USER, r -> video(find(st.videos, "contentId", r.p("videoId"))));

        s.on("GET", "v2/survey", USER, r -> {
            Set<String> done = st.surveyDone.getOrDefault(r.user().id, Set.of());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : st.survey) if (!done.contains(str(q, "questionId"))) out.add(q);
            return obj("questions", out);
        });
        s.on("POST", "v2/survey/answer", USER, r -> {
            Map<String, Object> b = r.json();
            Set<String> done = st.surveyDone.computeIfAbsent(r.user().id, k -> new HashSet<>());
            List<String> answers = strings(b.get("answers"));
            for (String a : answers) {
                String q = questionOf(st, a);
                if (q == null) throw bad(0, "Unknown answer " + a);
                done.add(q);
            }
            done.addAll(strings(b.get("questionsToSkip")));
            st.surveyAnswers.computeIfAbsent(r.user().id, k -> new ArrayList<>()).addAll(answers);
            return null;
        });

        s.on("POST", "v2/utilities/media", USER, r -> {
            if (r.files().isEmpty()) throw bad(6203, "No media part");
            Store.Media m = readImage(r.files().get(0).data);
            String id = st.id("m");
            st.media.put(id, m);
            return obj("mediaId", id, "url", st.mediaUrl(id));
        });
        s.on("GET", "v2/utilities/externalSiteData", USER, r -> siteData(st, r.q("url")));
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String key, String id) {
        for (Map<String, Object> m : l) if (Objects.equals(str(m, key), id)) return m;
        throw err(404, 0, "Not found: " + id);
    }

    static List<Map<String, Object>> where(List<Map<String, Object>> l, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : l) if (value == null || Objects.equals(str(m, key), value)) out.add(m);
        return out;
    }

    static String questionOf(Store st, String answerId) {
        for (Map<String, Object> q : st.survey)
            for (Map<String, Object> a : Store.maps(q.get("answerOptions"))) if (answerId.equals(str(a, "answerId"))) return str(q, "questionId");
        return null;
    }

    static Map<String, Object> video(Map<String, Object> v) {
        Map<String, Object> m = new LinkedHashMap<>(v);
        m.put("id", v.get("contentId"));
        if (v.get("description") != null) m.put("message", v.get("description"));
        return m;
    }

    static Map<String, Object> siteData(Store st, String url) {
        if (url == null || !url.matches("(?i)https?://.+")) throw bad(11001, "No external content found");
        String html;
        try {
            HttpResponse<String> res = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build(), HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() >= 400) throw bad(11001, "No external content found");
            html = res.body();
        } catch (ApiError e) { throw e; } catch (Exception e) { throw bad(11001, "No external content found"); }
        String title = meta(html, "og:title");
        if (title == null) { Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html); if (m.find()) title = m.group(1).trim(); }
        String excerpt = Optional.ofNullable(meta(html, "og:description")).orElse(meta(html, "description"));
        String image = meta(html, "og:image");
        if (image != null) image = URI.create(url).resolve(image).toString();
        String site = Objects.requireNonNullElse(meta(html, "og:site_name"), URI.create(url).getHost());
        if (title == null && excerpt == null) throw bad(11001, "No external content found");
        return obj("id", "", "type", "publication", "visibility", "public", "editedAt", iso(Store.now()), "attachments", new ArrayList<>(),
                "title", title, "excerpt", excerpt, "publicationUrl", url, "originalURL", url, "attributionSource", site, "imageUrl", image);
    }

    private static String meta(String html, String name) {
        Matcher m = Pattern.compile("(?is)<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name) + "[\"'][^>]*>").matcher(html);
        if (!m.find()) return null;
        Matcher c = Pattern.compile("(?is)content=[\"']([^\"']*)[\"']").matcher(m.group());
        return c.find() ? c.group(1).trim() : null;
    }
}
