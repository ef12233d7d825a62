// Stand-in for the app's backend, written for local runs and tests: feeds, posts, events, offers, publications, comments, likes, notifications.
package stubs.server;

import static stubs.server.StubServer.*;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ContentRoutes {
    static final long EVENT_GRACE = 18 * 3600_000L;

    static void register(StubServer s) {
        Store st = s.store;

        s.on("GET", "v2/feed", USER, r -> {
            Integer radius = parseInt(r.q("radius"));
            if (radius == null || radius <= 0) return obj("feed", feed(st, r, c -> true));
            Map<String, Object> here = r.user().location;
            return obj("feed", feed(st, r, c -> {
                Double d = Store.distance(placeOf(st, c), here);
                return d != null && d <= radius;
            }));
        });
        s.on("GET", "v2/feed/friends", USER, r -> obj("feed", feed(st, r, c -> st.friends(c.authorId, r.user().id))));
        s.on("GET", "v2/smartFeed", USER, r -> {
            List<Store.Content> all = visible(st, r, c -> true);
            all.sort(Comparator.comparing((Store.Content c) -> !c.featured).thenComparing(c -> -c.createdAt));
            return obj("feed", render(st, r, offsetPage(r, all)));
        });

        s.on("GET", "v2/events/upcoming", USER, r -> {
            boolean sponsored = Boolean.parseBoolean(r.q("includeSponsored"));
            Long b = time(r.q("beginDate")), e = time(r.q("endDate"));
            long lower = b != null ? b : Store.now() - EVENT_GRACE;
            List<Store.Content> l = visible(st, r, c -> isEvent(c) && c.eventAt != null && c.eventAt >= lower && (e == null || c.eventAt <= e)
                    && (sponsored || !c.type.equals("sponsoredEvent")));
            return events(st, r, byEventTime(l, limit(r)));
        });
        s.on("GET", "v2/events/featured", USER, r -> events(st, r, byEventTime(visible(st, r, c -> isEvent(c) && c.featured && upcoming(c)), 100)));
        s.on("GET", "v2/events/attending", USER, r -> events(st, r, byEventTime(visible(st, r, c -> isEvent(c) && going(c, r.user())), 500)));
        s.on("GET", "v2/events/hosting", USER, r -> events(st, r, byEventTime(visible(st, r, c -> isEvent(c) && c.authorId.equals(r.user().id)), 500)));
        s.on("GET", "v2/events/mine", USER, r -> events(st, r, byEventTime(visible(st, r, c -> isEvent(c)
                && (c.authorId.equals(r.user().id) || going(c, r.user()))), 500)));
        s.on("GET", "v2/events/other", USER, r -> events(st, r, byDate(r, visible(st, r, c -> isEvent(c)
                && !c.authorId.equals(r.user().id) && !going(c, r.user())))));
        s.on("GET", "v2/events/virtual", USER, r -> events(st, r, offsetPage(r, byEventTime(visible(st, r, c -> isEvent(c)
                && !Store.hasCoords(c.location) && upcoming(c)), Integer.MAX_VALUE))));

        s.on("GET", "v1/offers", USER, r -> obj("offers", render(st, r, byDate(r, visible(st, r, c -> c.type.equals("offer") && liked(r, c))))));
        s.on("GET", "v2/publications", USER, r -> {
            List<String> langs = strings(r.user().settings.get("contentLanguages"));
            return obj("publications", render(st, r, byDate(r, visible(st, r, c -> c.type.equals("publication")
                    && (langs.isEmpty() || c.language == null || langs.contains(c.language))))));
        });
        s.on("GET", "v2/content/{contentId}", USER, r -> st.content(viewable(st, r, r.p("contentId")), r.user()));
        s.on("GET", "v2/users/{accountId}/content", USER, r -> {
            st.account(r.p("accountId"));
            return obj("content", render(st, r, byDate(r, visible(st, r, c -> c.authorId.equals(r.p("accountId"))))));
        });

        s.on("POST", "v2/posts/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            Store.Content c = create(st, a, "post", b);
            Map<String, Object> pub = map(b.get("sharedWebPublication"));
            if (pub != null) sharePublication(st, c, pub);
            attach(st, r, c, any(b, "mediaAttachments", "sharedAttachments", "attachmentsToAdd"));
            if (blank(c.message) && c.attachments.isEmpty() && c.publicationUrl == null) throw bad(6203, "A post needs text, a link or media");
            return publish(st, c, a);
        });
        s.on("PUT", "v2/posts/{postId}", USER, r -> {
            Store.Content c = own(st, r, r.p("postId"));
            Map<String, Object> b = r.json();
            edit(st, r, c, b);
            if (blank(c.message) && c.attachments.isEmpty() && c.publicationUrl == null) throw bad(6203, "A post needs text, a link or media");
            return st.content(c, r.user());
        });

        s.on("POST", "v2/events/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            Store.Content c = create(st, a, "event", b);
            eventFields(c, b);
            if (blank(c.title) || c.eventAt == null) throw bad(6200, "An event needs a title and a date");
            attach(st, r, c, any(b, "mediaAttachments", "attachmentsToAdd"));
            Store.Participation p = new Store.Participation();
            p.status = "attending"; p.at = Store.now();
            c.participants.put(a.id, p);
            return publish(st, c, a);
        });
        s.on("PUT", "v2/events/{eventId}", USER, r -> {
            Store.Content c = own(st, r, r.p("eventId"));
            if (!isEvent(c)) throw bad(5800, "Not an event");
            Map<String, Object> b = r.json();
            String before = c.eventStatus;
            edit(st, r, c, b);
            eventFields(c, b);
            if (str(b, "eventStatus") != null) c.eventStatus = str(b, "eventStatus");
            boolean cancelled = "cancelled".equals(c.eventStatus) && !"cancelled".equals(before);
            for (String id : c.participants.keySet())
                st.notify(id, cancelled ? "eventCancelled" : "eventEdited", c.authorId, c.id, null, obj("eventAt", iso(c.eventAt)));
            return st.content(c, r.user());
        });

        s.on("POST", "v2/offers/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            Store.Content c = create(st, a, "offer", b);
            offerFields(c, b);
            if (blank(c.message) && blank(c.offerName)) throw bad(6200, "An offer needs a description");
            attach(st, r, c, any(b, "mediaAttachments", "attachmentsToAdd"));
            return publish(st, c, a);
        });
        s.on("PUT", "v2/offers/{offerId}", USER, r -> {
            Store.Content c = own(st, r, r.p("offerId"));
            Map<String, Object> b = r.json();
            edit(st, r, c, b);
            offerFields(c, b);
            return st.content(c, r.user());
        });

        s.on("POST", "v2/publications/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            if (!a.isStaff() && !"publisher".equals(a.type)) throw err(403, 1503, "Only super moms and publishers can publish articles");
            Map<String, Object> b = r.json();
            Store.Content c = create(st, a, "publication", b);
            Map<String, Object> pub = map(b.get("sharedWebPublication"));
            if (pub == null || str(pub, "publicationUrl", "originalURL") == null) throw bad(6200, "An article needs a URL");
            sharePublication(st, c, pub);
            Map<String, Object> aud = map(b.get("audience"));
            c.language = str(aud, "language"); c.childAgeMin = num(aud, "childAgeMin"); c.childAgeMax = num(aud, "childAgeMax");
            attach(st, r, c, any(b, "mediaAttachments"));
            return publish(st, c, a);
        });

        s.on("DELETE", "v2/content/{contentId}", USER, r -> {
            Store.Content c = own(st, r, r.p("contentId"));
            st.contents.remove(c.id);
            st.comments.values().removeIf(x -> x.contentId.equals(c.id));
            st.reports.removeIf(x -> x.targetId.equals(c.id));
            return null;
        });

        s.on("GET", "v2/content/{contentId}/comments", USER, r -> {
            Store.Comment parent = st.comments.get(r.p("contentId"));
            String id = parent != null ? parent.id : viewable(st, r, r.p("contentId")).id;
            List<Object> out = new ArrayList<>();
            for (Store.Comment c : st.comments.values())
                if (c.parentId.equals(id) && !c.removed && !st.blocked(c.authorId, r.user().id) && !st.reportedBy(r.user().id, c.id))
                    out.add(st.comment(c, r.user(), true));
            return obj("comments", out);
        });
        s.on("POST", "v2/content/{contentId}/comments", USER, r -> {
            Store.Account me = r.user();
            Store.Comment parent = st.comments.get(r.p("contentId"));
            Store.Content c = viewable(st, r, parent != null ? parent.contentId : r.p("contentId"));
            Map<String, Object> b = r.json();
            Part img = r.files().isEmpty() ? null : r.files().get(0);
            if (blank(str(b, "message")) && img == null) throw bad(6200, "A comment needs text");
            Store.Comment cm = new Store.Comment();
            cm.id = st.id("cm"); cm.contentId = c.id; cm.authorId = me.id; cm.createdAt = Store.now();
            cm.parentId = parent == null ? c.id : parent.parentId.equals(c.id) ? parent.id : parent.parentId;
            cm.message = Objects.requireNonNullElse(str(b, "message"), "").trim();
            cm.mentions = st.mentions(cm.message);
            if (img != null) cm.attachment = st.storeImage(img.data);
            st.comments.put(cm.id, cm);
            Store.Comment top = st.comments.get(cm.parentId);
            if (top != null) st.notify(top.authorId, "replyToComment", me.id, c.id, cm.id, null);
            if (top == null || !top.authorId.equals(c.authorId)) st.notify(c.authorId, "commentCreated", me.id, c.id, cm.id, null);
            for (String id : cm.mentions.values()) st.notify(id, "commentMention", me.id, c.id, cm.id, null);
            return st.comment(cm, me, true);
        });
        s.on("PUT", "v2/content/comments/{commentId}", USER, r -> {
            Store.Comment cm = st.comments.get(r.p("commentId"));
            if (cm == null || cm.removed) throw err(404, 0, "No such comment");
            if (!cm.authorId.equals(r.user().id)) throw err(403, 1503, "Only the author can edit a comment");
            Map<String, Object> b = r.json();
            if (blank(str(b, "message"))) throw bad(6200, "A comment needs text");
            cm.message = str(b, "message").trim();
            cm.mentions = st.mentions(cm.message);
            if (Boolean.TRUE.equals(bool(b, "removeAttachment"))) cm.attachment = null;
            if (!r.files().isEmpty()) cm.attachment = st.storeImage(r.files().get(0).data);
            return st.comment(cm, r.user(), true);
        });
        s.on("DELETE", "v2/content/comments/{commentId}", USER, r -> {
            Store.Comment cm = st.comments.get(r.p("commentId"));
            if (cm == null) throw err(404, 0, "No such comment");
            Store.Content c = st.contents.get(cm.contentId);
            if (!cm.authorId.equals(r.user().id) && !r.user().isStaff() && (c == null || !c.authorId.equals(r.user().id)))
                throw err(403, 1503, "Not allowed to delete this comment");
            st.comments.values().removeIf(x -> x.id.equals(cm.id) || x.parentId.equals(cm.id));
            return null;
        });

        s.on("PUT", "v1/content/{contentId}/likes", USER, r -> {
            Store.Account me = r.user();
            boolean like = !Boolean.FALSE.equals(bool(r.json(), "isLiked"));
            Store.Comment cm = st.comments.get(r.p("contentId"));
            Store.Content c = viewable(st, r, cm != null ? cm.contentId : r.p("contentId"));
            LinkedHashMap<String, Long> likes = cm != null ? cm.likes : c.likes;
            if (!like) likes.remove(me.id);
            else if (likes.putIfAbsent(me.id, Store.now()) == null)
                st.notify(cm != null ? cm.authorId : c.authorId, cm != null ? "commentLiked" : "contentLiked", me.id, c.id,
                        cm == null ? null : cm.id, obj("likeCount", likes.size()));
            return null;
        });
        s.on("GET", "v2/content/{contentId}/likes", USER, r -> {
            Store.Comment cm = st.comments.get(r.p("contentId"));
            LinkedHashMap<String, Long> likes = cm != null ? cm.likes : viewable(st, r, r.p("contentId")).likes;
            List<Map.Entry<String, Long>> l = new ArrayList<>(likes.entrySet());
            Collections.reverse(l);
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Long> e : l) {
                Store.Account a = st.accounts.get(e.getKey());
                if (a == null || st.blocked(a.id, r.user().id)) continue;
                out.add(obj("accountId", a.id, "likeDate", iso(e.getValue()), "firstName", a.firstName, "lastName", a.lastName,
                        "relationshipStatus", st.relationshipStatus(r.user(), a), "profilePicture", a.picture, "username", a.username));
            }
            return obj("likes", out);
        });

        s.on("GET", "v2/search/usernames", USER, r -> {
            String q = Objects.requireNonNullElse(r.q("username"), "").replace("@", "").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Store.Account a : st.accounts.values())
                if (a.username != null && a.username.startsWith(q) && !st.blocked(a.id, r.user().id) && out.size() < 20) out.add(st.user(a, r.user(), true));
            return obj("users", out);
        });

        s.on("GET", "v2/notifications/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            List<Store.Notification> l = new ArrayList<>();
            for (Store.Notification n : st.notifications.values()) if (n.accountId.equals(a.id)) l.add(n);
            long[] b = bounds(r);
            l.removeIf(n -> n.at > b[1] || n.at < b[0]);
            l.sort(Comparator.comparingLong(n -> -n.at));
            return obj("notifications", l.stream().limit(limit(r)).map(n -> st.notification(n, a)).collect(Collectors.toList()));
        });
        s.on("PUT", "v2/notifications/acknowledgements/{notificationId}", USER, r -> {
            Store.Notification n = st.notifications.get(r.p("notificationId"));
            if (n == null || !n.accountId.equals(r.user().id)) throw err(404, 0, "No such notification");
            Long at = time(any(r.json(), "acknowledgedAt"));
            n.ackAt = at == null ? Store.now() : at;
            return null;
        });

        s.on("GET", "v2/events/{eventId}/participation", USER, r -> {
            Store.Content c = viewable(st, r, r.p("eventId"));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Store.Participation> e : c.participants.entrySet()) {
                Store.Account a = st.accounts.get(e.getKey());
                if (a == null || st.blocked(a.id, r.user().id)) continue;
                out.add(obj("accountId", a.id, "firstName", a.firstName, "lastName", a.lastName, "profilePicture", a.picture,
                        "isFriend", st.friends(a.id, r.user().id), "isOrganizer", a.id.equals(c.authorId), "attendingStatus", e.getValue().status,
                        "reminder", e.getValue().reminder, "username", a.username));
            }
            return obj("participants", out);
        });
        s.on("PUT", "v2/events/{eventId}/participation", USER, r -> {
            Store.Account me = r.user();
            Store.Content c = viewable(st, r, r.p("eventId"));
            if (!isEvent(c) || "cancelled".equals(c.eventStatus)) throw bad(5800, "This event does not take participants");
            Map<String, Object> b = r.json();
            String status = str(b, "attendingStatus");
            if (!List.of("attending", "tentative", "notAttending").contains(String.valueOf(status))) throw bad(0, "Unknown attendingStatus " + status);
            Store.Participation p = c.participants.get(me.id);
            if ("attending".equals(status) && (p == null || !"attending".equals(p.status)) && c.capacity != null && c.capacity > 0
                    && st.attendingCount(c) >= c.capacity) throw bad(7700, "This event is full");
            if (p == null) { p = new Store.Participation(); c.participants.put(me.id, p); }
            p.status = status; p.reminder = b.get("reminder"); p.at = Store.now();
            st.notify(c.authorId, "eventParticipantsChanged", me.id, c.id, null, obj("eventAt", iso(c.eventAt)));
            if ("attending".equals(status)) for (String f : st.friendIds(me.id))
                if (c.participants.containsKey(f) && !f.equals(c.authorId)) st.notify(f, "eventFriendAttending", me.id, c.id, null, obj("eventAt", iso(c.eventAt)));
            return null;
        });

        s.on("POST", "v2/content/reported/{contentId}", USER, r -> {
            String id = r.p("contentId");
            Store.Comment cm = st.comments.get(id);
            viewable(st, r, cm != null ? cm.contentId : id);
            String reason = Objects.requireNonNullElse(str(r.json(), "reason"), "other");
            if (!List.of("disrespectfulContent", "inappropriateContent", "other").contains(reason)) throw bad(0, "Unknown reason " + reason);
            st.reports.removeIf(x -> x.targetId.equals(id) && x.reporterId.equals(r.user().id));
            Store.Report rep = new Store.Report();
            rep.id = st.id("rep"); rep.reporterId = r.user().id; rep.targetId = id; rep.reason = reason; rep.at = Store.now();
            st.reports.add(rep);
            Store.log((cm != null ? "comment " : "content ") + id + " reported by " + r.user().id + ": " + reason);
            return null;
        });

        s.on("POST", "v2/activity/{accountId}/recordContentViews", USER, r -> {
            r.self("accountId");
            Map<String, Object> data = map(r.json().get("data"));
            if (data != null) for (Object loc : data.values()) {
                Map<String, Object> ids = map(loc);
                if (ids != null) for (String id : ids.keySet()) { Store.Content c = st.contents.get(id); if (c != null) c.views++; }
            }
            return null;
        });
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }
    static boolean isEvent(Store.Content c) { return c.type.equals("event") || c.type.equals("sponsoredEvent"); }
    static boolean upcoming(Store.Content c) { return c.eventAt != null && c.eventAt >= Store.now() - EVENT_GRACE; }
    static boolean going(Store.Content c, Store.Account a) {
        Store.Participation p = c.participants.get(a.id);
        return p != null && !"notAttending".equals(p.status);
    }
    static boolean liked(Req r, Store.Content c) { return !"true".equals(r.q("userLiked")) || c.likes.containsKey(r.user().id); }
    static Integer parseInt(String s) { try { return s == null ? null : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return null; } }
    static int limit(Req r) { Integer l = parseInt(r.q("limit")); return l == null || l <= 0 ? 30 : l; }

    static Map<String, Object> placeOf(Store st, Store.Content c) {
        if (Store.hasCoords(c.location)) return c.location;
        Store.Account a = st.accounts.get(c.authorId);
        return a == null ? null : a.location;
    }

    static List<Store.Content> visible(Store st, Req r, Predicate<Store.Content> p) {
        List<Store.Content> out = new ArrayList<>();
        for (Store.Content c : st.contents.values()) if (st.visible(c, r.user()) && p.test(c)) out.add(c);
        return out;
    }

    static List<Object> feed(Store st, Req r, Predicate<Store.Content> p) { return render(st, r, byDate(r, visible(st, r, c -> liked(r, c) && p.test(c)))); }

    static List<Object> render(Store st, Req r, List<Store.Content> l) {
        List<Object> out = new ArrayList<>();
        for (Store.Content c : l) out.add(st.content(c, r.user()));
        return out;
    }

    static Map<String, Object> events(Store st, Req r, List<Store.Content> l) { return obj("events", render(st, r, l)); }

    static long[] bounds(Req r) {
        Long b = time(r.q("beginDate")), e = time(r.q("endDate"));
        if (b != null && e != null) return new long[]{Math.min(b, e), Math.max(b, e)};
        Long one = b != null ? b : e;
        return new long[]{Long.MIN_VALUE, one == null ? Long.MAX_VALUE : one};
    }

    static List<Store.Content> byDate(Req r, List<Store.Content> l) {
        long[] b = bounds(r);
        return l.stream().filter(c -> c.createdAt >= b[0] && c.createdAt <= b[1]).sorted(Comparator.comparingLong(c -> -c.createdAt))
                .limit(limit(r)).collect(Collectors.toList());
    }

    static List<Store.Content> byEventTime(List<Store.Content> l, int limit) {
        return l.stream().filter(c -> c.eventAt != null).sorted(Comparator.comparingLong(c -> c.eventAt)).limit(limit).collect(Collectors.toList());
    }

    static <T> List<T> offsetPage(Req r, List<T> l) {
        Integer off = parseInt(r.q("offset")), count = parseInt(r.q("count"));
        if (count == null) count = parseInt(r.q("limit"));
        int from = Math.min(l.size(), off == null || off < 0 ? 0 : off);
        return l.subList(from, Math.min(l.size(), from + (count == null || count <= 0 ? 30 : count)));
    }

    static Store.Content viewable(Store st, Req r, String id) {
        Store.Content c = st.contents.get(id);
        if (c == null || !st.visible(c, r.user()) && !r.user().isStaff()) throw err(404, 0, "No such content " + id);
        return c;
    }

    static Store.Content own(Store st, Req r, String id) {
        Store.Content c = st.contents.get(id);
        if (c == null) throw err(404, 0, "No such content " + id);
        if (!c.authorId.equals(r.user().id) && !r.user().isStaff()) throw err(403, 1503, "Only the author can change this content");
        return c;
    }

    static Store.Content create(Store st, Store.Account a, String type, Map<String, Object> b) {
        Store.Content c = new Store.Content();
        c.id = st.id(type); c.type = type; c.authorId = a.id; c.createdAt = c.editedAt = Store.now();
        c.visibility = visibility(str(b, "visibility"), "public");
        c.message = str(b, "message");
        return c;
    }

    static String visibility(String v, String def) {
        if (v == null) return def;
        v = v.toLowerCase(Locale.ROOT);
        if (!List.of("public", "restricted", "private").contains(v)) throw bad(6200, "Unknown visibility " + v);
        return v;
    }

    static Map<String, Object> publish(Store st, Store.Content c, Store.Account a) {
        c.mentions = st.mentions(c.message);
        st.contents.put(c.id, c);
        for (String id : c.mentions.values()) st.notify(id, "contentMention", a.id, c.id, null, null);
        Store.log(c.type + " " + c.id + " created by " + a.id);
        return st.content(c, a);
    }

    static void edit(Store st, Req r, Store.Content c, Map<String, Object> b) {
        c.visibility = visibility(str(b, "visibility"), c.visibility);
        if (b.containsKey("message")) c.message = str(b, "message");
        List<String> remove = strings(b.get("attachmentsToRemove"));
        c.attachments.removeIf(a -> remove.contains(str(a, "attachmentId")) || remove.contains(str(a, "url")));
        attach(st, r, c, b.get("attachmentsToAdd"));
        c.mentions = st.mentions(c.message);
        c.editedAt = Store.now();
    }

    static void attach(Store st, Req r, Store.Content c, Object defs) {
        if (list(defs) != null) for (Object o : list(defs)) {
            Map<String, Object> d = map(o);
            String key = str(d, "mediaId", "s3Key", "key");
            if (key == null) continue;
            Store.Media m = st.media.get(key);
            c.attachments.add(st.attachment(Objects.requireNonNullElse(str(d, "attachmentType"), "picture"),
                    m != null || !key.startsWith("http") ? st.mediaUrl(key) : key, m == null ? null : m.width, m == null ? null : m.height));
        }
        for (Part p : r.files()) c.attachments.add(st.storeImage(p.data));
    }

    static void sharePublication(Store st, Store.Content c, Map<String, Object> pub) {
        c.title = str(pub, "title"); c.excerpt = str(pub, "excerpt"); c.attributionSource = str(pub, "attributionSource");
        c.publicationUrl = str(pub, "publicationUrl", "originalURL");
        if (str(pub, "imageUrl") != null) c.attachments.add(st.attachment("picture", str(pub, "imageUrl"), null, null));
    }

    static void eventFields(Store.Content c, Map<String, Object> b) {
        if (b.containsKey("title")) c.title = str(b, "title");
        if (b.containsKey("location")) c.location = map(b.get("location"));
        if (b.containsKey("capacity")) c.capacity = num(b, "capacity");
        if (b.containsKey("requirements")) c.requirements = b.get("requirements");
        Map<String, Object> at = map(b.get("eventAt"));
        if (at != null) { c.eventAtRaw = at; c.eventAt = time(at.get("time")); }
        else if (b.get("eventAt") != null) c.eventAt = time(b.get("eventAt"));
    }

    static void offerFields(Store.Content c, Map<String, Object> b) {
        if (b.containsKey("offerName")) c.offerName = str(b, "offerName");
        if (b.containsKey("price")) c.price = str(b, "price");
        if (b.containsKey("phoneNumber")) c.phoneNumber = str(b, "phoneNumber");
        if (b.containsKey("location")) c.location = map(b.get("location"));
    }
}
