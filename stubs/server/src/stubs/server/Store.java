// Stand-in for the app's backend, written for local runs and tests: in-memory state, seed data and shared JSON shapes.
package stubs.server;

import static stubs.server.StubServer.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

public final class Store {
    static final class Account {
        String id, email, phone, passwordHash, activationCode, resetToken, emailToken, lang = "en", tz, platform, version, pushToken;
        String type = "regular", termsVersion, firstName, lastName, username, gender, description, regionName, picture, banner;
        String verification = "notSubmitted", refusalReason, verificationPicture, verifFirstName, verifLastName;
        boolean activated, emailConfirmed, configured, autoUsername;
        long createdAt, resetIssuedAt, lastFailedAt, lastSeen, lastAckAt, verificationAt;
        int failedLogins, gestureId;
        Long birthday;
        Map<String, Object> location, settings;
        final List<Child> children = new ArrayList<>();
        boolean isStaff() { return "administrator".equals(type) || "supermom".equals(type) || "supermomLevel2".equals(type); }
        String name() { return ((firstName == null ? "" : firstName) + (lastName == null ? "" : " " + lastName)).trim(); }
    }
    static final class Child { String id, name, gender, picture; Long birthday; }
    static final class Token { String accountId, refresh; long expires; }
    static final class Media { String type; byte[] data; Integer width, height; }
    static final class Participation { String status; Object reminder; long at; }
    static final class Content {
        String id, type, authorId, visibility = "public", message, title, excerpt, publicationUrl, attributionSource, eventStatus;
        String price, phoneNumber, offerName, language;
        long createdAt, editedAt;
        Long eventAt;
        Integer capacity, childAgeMin, childAgeMax;
        boolean featured, removed;
        Map<String, Object> location, eventAtRaw;
        Map<String, String> mentions = new LinkedHashMap<>();
        Object requirements;
        final List<Map<String, Object>> attachments = new ArrayList<>();
        final LinkedHashMap<String, Long> likes = new LinkedHashMap<>();
        final LinkedHashMap<String, Participation> participants = new LinkedHashMap<>();
        long views;
    }
    static final class Comment {
        String id, contentId, parentId, authorId, message;
        long createdAt;
        boolean removed;
        Map<String, Object> attachment;
        Map<String, String> mentions = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> likes = new LinkedHashMap<>();
    }
    static final class Relationship { String id, inviterId, inviteeId; boolean accepted; long createdAt; }
    static final class Notification { String id, accountId, type, actorId, contentId, commentId, contentType; long at; Long ackAt; Map<String, Object> extra; }
    static final class Report { String id, reporterId, targetId, reason; long at; boolean resolved; }

    final String base;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> access = new HashMap<>();
    final Map<String, String> refresh = new HashMap<>();
    final Map<String, Media> media = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<String, Content> contents = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Relationship> relationships = new LinkedHashMap<>();
    final Map<String, Set<String>> blocks = new HashMap<>();
    final Map<String, Notification> notifications = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<Map<String, Object>> userReports = new ArrayList<>(), adminMessages = new ArrayList<>(), diagnostics = new ArrayList<>(),
            contactRequests = new ArrayList<>(), events = new ArrayList<>();
    final Map<String, String> invitations = new HashMap<>();
    final Map<String, Set<String>> surveyDone = new HashMap<>();
    final Map<String, List<String>> surveyAnswers = new HashMap<>();
    List<Map<String, Object>> survey = new ArrayList<>(), shows = new ArrayList<>(), organizations = new ArrayList<>(),
            products = new ArrayList<>(), seminars = new ArrayList<>(), videos = new ArrayList<>();
    Map<String, Object> terms = new LinkedHashMap<>();
    boolean verificationRequired;
    String newAccountVerification = "notSubmitted";
    int activationCodeLength = 4;
    long accessTtl = 3600_000;
    ChatServer chat;
    private final SecureRandom random = new SecureRandom();
    private long counter;

    Store(String base) {
        this.base = base;
        loadSeed();
    }

    static long now() { return System.currentTimeMillis(); }
    String id(String prefix) { return prefix + "-" + (++counter) + "-" + Integer.toHexString(random.nextInt(0x10000)); }
    String secret() { byte[] b = new byte[24]; random.nextBytes(b); return HexFormat.of().formatHex(b); }
    String digits(int n) { StringBuilder s = new StringBuilder(); for (int i = 0; i < n; i++) s.append(random.nextInt(10)); return s.toString(); }
    static String log(String s) { System.out.println("[stub-server] " + s); return s; }

    static String hash(String password) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(("stub:" + password).getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) throw bad(2200, "Unknown account " + id);
        return a;
    }
    Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (email.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }
    static String phoneDigits(String p) { return p == null ? "" : p.replaceAll("[^0-9]", ""); }
    Account byPhone(String phone) {
        String d = phoneDigits(phone);
        if (d.isEmpty()) return null;
        for (Account a : accounts.values()) {
            String x = phoneDigits(a.phone);
            if (!x.isEmpty() && (x.equals(d) || x.endsWith(d) && d.length() >= 10 || d.endsWith(x) && x.length() >= 10)) return a;
        }
        return null;
    }
    Account byUsername(String u) {
        if (u == null) return null;
        for (Account a : accounts.values()) if (u.equalsIgnoreCase(a.username)) return a;
        return null;
    }
    Account accountForAccess(String token) {
        Token t = access.get(token);
        if (t == null || t.expires < now() || !accounts.containsKey(t.accountId)) return null;
        Account a = accounts.get(t.accountId);
        a.lastSeen = now();
        return a;
    }
    Account accountForRefresh(String token) { String id = refresh.get(token); return id == null ? null : accounts.get(id); }
    Token issueAccess(Account a, String refreshToken) {
        Token t = new Token();
        t.accountId = a.id; t.refresh = refreshToken; t.expires = now() + accessTtl;
        access.put(secret(), t);
        return t;
    }
    String tokenValue(Token t) { for (Map.Entry<String, Token> e : access.entrySet()) if (e.getValue() == t) return e.getKey(); return null; }
    void revokeRefresh(String token) { refresh.remove(token); access.values().removeIf(t -> token.equals(t.refresh)); }

    Map<String, Object> defaultSettings(String lang) {
        Map<String, Object> types = new LinkedHashMap<>();
        for (String k : List.of("chatMessageReceived", "newNeighbour", "newRelationship", "contentCreated", "eventCreated", "contentLiked",
                "commentCreated", "eventEdited", "eventParticipantsChanged", "reminders", "nurturing")) types.put(k, true);
        return obj("contentLanguages", new ArrayList<>(List.of(lang == null ? "en" : lang)), "blacklistedWords", new ArrayList<>(),
                "defaultFeedMode", "global", "defaultFeedRadius", 25000, "distanceUnit", "metric",
                "notifications", obj("notificationTypes", types, "emailNotifications", true, "pushNotifications", true));
    }

    Relationship relation(String a, String b) {
        for (Relationship r : relationships.values())
            if (r.inviterId.equals(a) && r.inviteeId.equals(b) || r.inviterId.equals(b) && r.inviteeId.equals(a)) return r;
        return null;
    }
    boolean friends(String a, String b) { Relationship r = relation(a, b); return r != null && r.accepted; }
    boolean blocked(String a, String b) {
        return blocks.getOrDefault(a, Set.of()).contains(b) || blocks.getOrDefault(b, Set.of()).contains(a);
    }
    List<String> friendIds(String a) {
        List<String> out = new ArrayList<>();
        for (Relationship r : relationships.values()) if (r.accepted && (r.inviterId.equals(a) || r.inviteeId.equals(a)))
            out.add(r.inviterId.equals(a) ? r.inviteeId : r.inviterId);
        return out;
    }
    int pendingInbound(String a) {
        int n = 0;
        for (Relationship r : relationships.values()) if (!r.accepted && r.inviteeId.equals(a) && !blocked(r.inviterId, a)) n++;
        return n;
    }
    String relationshipStatus(Account viewer, Account other) {
        if (viewer == null) return "none";
        if (viewer.id.equals(other.id)) return "self";
        if (blocks.getOrDefault(viewer.id, Set.of()).contains(other.id)) return "blocked";
        Relationship r = relation(viewer.id, other.id);
        if (r == null) return "none";
        return r.accepted ? "friend" : r.inviterId.equals(viewer.id) ? "pendingOutbound" : "pendingInbound";
    }

    static boolean hasCoords(Map<String, Object> l) { return any(l, "lat") instanceof Number && any(l, "lng") instanceof Number; }

    static Double distance(Map<String, Object> a, Map<String, Object> b) {
        Object la = any(a, "lat"), lo = any(a, "lng"), lb = any(b, "lat"), lob = any(b, "lng");
        if (!(la instanceof Number && lo instanceof Number && lb instanceof Number && lob instanceof Number)) return null;
        double p1 = Math.toRadians(((Number) la).doubleValue()), p2 = Math.toRadians(((Number) lb).doubleValue());
        double dp = p2 - p1, dl = Math.toRadians(((Number) lob).doubleValue() - ((Number) lo).doubleValue());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    int likesReceived(String accountId) {
        int n = 0;
        for (Content c : contents.values()) if (c.authorId.equals(accountId) && !c.removed) n += c.likes.size();
        for (Comment c : comments.values()) if (c.authorId.equals(accountId)) n += c.likes.size();
        return n;
    }
    List<String> badges(Account a) {
        List<String> b = new ArrayList<>();
        if (now() - a.createdAt < 30L * 86400_000) b.add("newUser");
        if (a.isStaff()) b.add("supermom");
        if ("valid".equals(a.verification)) b.add("verified");
        return b;
    }
    Map<String, Object> childJson(Child c) {
        return obj("childId", c.id, "name", c.name, "gender", c.gender, "birthday", iso(c.birthday),
                "profilePicture", c.picture);
    }
    Map<String, Object> anonymousChild(Child c) { return obj("childId", c.id, "gender", c.gender, "birthDate", iso(c.birthday)); }

    Map<String, Object> user(Account a, Account viewer, boolean brief) {
        int likes = likesReceived(a.id);
        Map<String, Object> m = obj("accountId", a.id, "accountType", a.type, "firstName", a.firstName, "lastName", a.lastName,
                "profilePicture", a.picture, "userBadges", badges(a), "username", a.username,
                "likeCount", likes, "isTrustedUser", likes > 300, "gender", a.gender, "regionName", a.regionName);
        if (brief) return m;
        m.putAll(obj("location", a.location, "bannerPicture", a.banner, "description", a.description, "birthday", iso(a.birthday)));
        List<Object> kids = new ArrayList<>();
        for (Child c : a.children) kids.add(childJson(c));
        m.put("children", kids);
        String rs = relationshipStatus(viewer, a);
        m.put("relationshipStatus", rs);
        if (rs.startsWith("pending")) m.put("pendingRelationshipId", relation(viewer.id, a.id).id);
        if (viewer != null && (viewer.id.equals(a.id) || viewer.isStaff())) m.put("email", a.email);
        return m;
    }

    Map<String, Object> userOf(String accountId, Account viewer) {
        Account a = accounts.get(accountId);
        return a == null ? obj("accountId", accountId, "firstName", "Deleted", "lastName", "user") : user(a, viewer, true);
    }

    boolean visible(Content c, Account viewer) {
        if (c == null || c.removed) return false;
        if (viewer == null) return "public".equals(c.visibility);
        if (c.authorId.equals(viewer.id)) return true;
        if (blocked(c.authorId, viewer.id) || reportedBy(viewer.id, c.id)) return false;
        if ("restricted".equals(c.visibility)) return friends(c.authorId, viewer.id);
        return !"private".equals(c.visibility);
    }
    boolean reportedBy(String accountId, String targetId) {
        for (Report r : reports) if (r.reporterId.equals(accountId) && r.targetId.equals(targetId) && !r.resolved) return true;
        return false;
    }
    int commentCount(String contentId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.contentId.equals(contentId) && !c.removed) n++;
        return n;
    }
    String attending(Content c, Account viewer) {
        Participation p = viewer == null ? null : c.participants.get(viewer.id);
        return p == null ? "notAttending" : p.status;
    }
    int attendingCount(Content c) {
        int n = 0;
        for (Participation p : c.participants.values()) if ("attending".equals(p.status)) n++;
        return n;
    }

    Map<String, Object> content(Content c, Account viewer) {
        boolean event = c.type.equals("event") || c.type.equals("sponsoredEvent");
        Map<String, Object> m = obj("contentId", c.id, "contentType", c.type, "author", userOf(c.authorId, viewer),
                "visibility", c.visibility, "createdAt", iso(c.createdAt), "editedAt", iso(c.editedAt), "isFavorite", viewer != null && c.likes.containsKey(viewer.id),
                "likeCount", c.likes.size(), "commentCount", commentCount(c.id), "message", c.message, "location", c.location,
                "title", c.title, "excerpt", c.excerpt, "publicationUrl", c.publicationUrl, "attributionSource", c.attributionSource,
                "attachments", c.attachments, "mentions", c.mentions, "price", c.price, "phoneNumber", c.phoneNumber, "offerName", c.offerName,
                "isFeatured", c.featured);
        if (event) {
            Map<String, Object> at = c.eventAtRaw != null ? new LinkedHashMap<>(c.eventAtRaw) : new LinkedHashMap<>();
            at.put("time", iso(c.eventAt));
            m.putAll(obj("eventAt", at, "capacity", c.capacity, "eventStatus", c.eventStatus == null ? "scheduled" : c.eventStatus,
                    "participation", obj("participantCount", attendingCount(c), "attendingStatus", attending(c, viewer), "isFeatured", c.featured),
                    "participantCount", attendingCount(c), "attendingStatus", attending(c, viewer), "requirements", c.requirements));
        }
        if (c.type.equals("publication")) m.putAll(obj("language", c.language, "childAgeMin", c.childAgeMin, "childAgeMax", c.childAgeMax));
        return m;
    }

    Map<String, Object> comment(Comment c, Account viewer, boolean withChildren) {
        Map<String, Object> m = obj("commentId", c.id, "id", c.id, "parentId", c.parentId, "createdAt", iso(c.createdAt),
                "author", userOf(c.authorId, viewer), "message", c.message, "isLiked", viewer != null && c.likes.containsKey(viewer.id),
                "likeCount", c.likes.size(), "attachment", c.attachment, "mentions", c.mentions);
        if (withChildren) {
            List<Object> kids = new ArrayList<>();
            for (Comment k : comments.values())
                if (k.parentId.equals(c.id) && !k.removed && (viewer == null || !blocked(k.authorId, viewer.id))) kids.add(comment(k, viewer, false));
            m.put("childComments", kids);
        }
        return m;
    }

    Map<String, Object> attachment(String type, String url, Integer w, Integer h) {
        String id = id("att");
        return obj("attachmentId", id, "attachmentType", type, "url", url, "thumbnailUrl", url,
                "width", w, "height", h, "likeCount", 0, "commentCount", 0);
    }

    Map<String, Object> storeImage(byte[] data) {
        Media m = readImage(data);
        String id = id("m");
        media.put(id, m);
        return attachment("picture", base + "media/" + id, m.width, m.height);
    }

    String mediaUrl(String mediaId) { return base + "media/" + mediaId; }

    Map<String, String> mentions(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null) return m;
        java.util.regex.Matcher x = java.util.regex.Pattern.compile("@([A-Za-z0-9._]{3,30})").matcher(text);
        while (x.find()) {
            String u = x.group(1).replaceAll("\\.+$", "");
            Account a = byUsername(u);
            if (a != null) m.put(a.username, a.id);
        }
        return m;
    }

    void notify(String to, String type, String actorId, String contentId, String commentId, Map<String, Object> extra) {
        if (to == null || to.equals(actorId) || !accounts.containsKey(to) || actorId != null && blocked(to, actorId)) return;
        Notification n = new Notification();
        n.id = id("n"); n.accountId = to; n.type = type; n.actorId = actorId; n.contentId = contentId; n.commentId = commentId;
        n.at = now(); n.extra = extra;
        Content c = contentId == null ? null : contents.get(contentId);
        n.contentType = commentId != null ? "comment" : c == null ? null : c.type;
        notifications.put(n.id, n);
        log("notification " + type + " for " + to + (actorId == null ? "" : " from " + actorId));
    }
    int unseenNotifications(Account a) {
        int n = 0;
        for (Notification x : notifications.values()) if (x.accountId.equals(a.id) && x.at > a.lastAckAt && x.ackAt == null) n++;
        return n;
    }
    Map<String, Object> notification(Notification n, Account viewer) {
        Map<String, Object> brief = null;
        Content c = n.contentId == null ? null : contents.get(n.contentId);
        Comment cm = n.commentId == null ? null : comments.get(n.commentId);
        if (c != null) {
            Account author = accounts.get(c.authorId);
            brief = obj("contentId", cm == null ? c.id : cm.id, "parentId", cm == null ? null : c.id, "contentType", c.type,
                    "message", cm == null ? c.message : cm.message, "title", c.title, "attributionSource", c.attributionSource,
                    "firstName", author == null ? null : author.firstName,
                    "lastName", author == null ? null : author.lastName);
        } else if (n.contentType != null) brief = obj("contentType", n.contentType);
        Map<String, Object> actor = n.actorId == null ? obj("accountId", "InternalAccount", "firstName", "Social.mom") : userOf(n.actorId, viewer);
        return obj("notificationId", n.id, "activityType", n.type, "notificationAt", iso(n.at), "acknowledgedAt", iso(n.ackAt),
                "actor", actor, "content", brief, "additionalInformation", n.extra);
    }

    boolean hasVirtualEvents() {
        for (Content c : contents.values())
            if (!c.removed && c.type.contains("vent") && !hasCoords(c.location) && c.eventAt != null && c.eventAt > now() - 18 * 3600_000L) return true;
        return false;
    }
    int pendingVerifications() {
        int n = 0;
        for (Account a : accounts.values()) if ("pending".equals(a.verification) || "appealSubmitted".equals(a.verification)) n++;
        return n;
    }

    void deleteAccount(Account a) {
        accounts.remove(a.id);
        access.values().removeIf(t -> t.accountId.equals(a.id));
        refresh.values().removeIf(id -> id.equals(a.id));
        contents.values().removeIf(c -> c.authorId.equals(a.id));
        comments.values().removeIf(c -> c.authorId.equals(a.id) || !contents.containsKey(c.contentId));
        for (Content c : contents.values()) { c.likes.remove(a.id); c.participants.remove(a.id); }
        for (Comment c : comments.values()) c.likes.remove(a.id);
        relationships.values().removeIf(r -> r.inviterId.equals(a.id) || r.inviteeId.equals(a.id));
        blocks.remove(a.id);
        invitations.values().removeIf(id -> id.equals(a.id));
        for (Set<String> s : blocks.values()) s.remove(a.id);
        notifications.values().removeIf(n -> a.id.equals(n.accountId) || a.id.equals(n.actorId));
        if (chat != null) chat.accountDeleted(a);
    }

    private void loadSeed() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            else {
                Path p = Path.of(System.getProperty("stub.seed", "stubs/server/src/stubs/server/seed.json"));
                text = Files.exists(p) ? Files.readString(p) : "{}";
            }
        } catch (IOException e) { throw new IllegalStateException("Cannot read seed.json", e); }
        Map<String, Object> seed = map(parse(text.replace("{base}", base)));
        if (seed == null) return;
        Map<String, Object> settings = map(seed.get("settings"));
        if (settings != null) {
            if (bool(settings, "verificationRequired") != null) verificationRequired = bool(settings, "verificationRequired");
            if (str(settings, "newAccountVerificationStatus") != null) newAccountVerification = str(settings, "newAccountVerificationStatus");
            if (num(settings, "activationCodeLength") != null) activationCodeLength = num(settings, "activationCodeLength");
            if (num(settings, "accessTokenSeconds") != null) accessTtl = num(settings, "accessTokenSeconds") * 1000L;
        }
        terms = seed.get("terms") != null ? map(seed.get("terms")) : terms;
        survey = maps(seed.get("survey"));
        shows = maps(seed.get("shows"));
        organizations = maps(seed.get("organizations"));
        products = maps(seed.get("products"));
        seminars = maps(seed.get("seminars"));
        videos = maps(seed.get("videos"));
        long t = now() - 86400_000L;
        for (Map<String, Object> u : maps(seed.get("users"))) {
            Account a = new Account();
            a.id = str(u, "accountId"); a.email = str(u, "email"); a.phone = str(u, "phoneNumber"); a.passwordHash = hash(str(u, "password"));
            a.type = Objects.requireNonNullElse(str(u, "accountType"), "regular"); a.firstName = str(u, "firstName"); a.lastName = str(u, "lastName");
            a.username = str(u, "username"); a.gender = str(u, "gender"); a.description = str(u, "description"); a.location = map(u.get("location"));
            a.regionName = str(u, "regionName"); a.picture = str(u, "profilePicture"); a.verification = Objects.requireNonNullElse(str(u, "verification"), "valid");
            a.activated = a.emailConfirmed = a.configured = true; a.createdAt = t - 60 * 86400_000L; a.termsVersion = str(terms, "version");
            a.settings = defaultSettings("en");
            accounts.put(a.id, a);
        }
        for (Map<String, Object> p : maps(seed.get("posts"))) {
            Content c = new Content();
            c.id = str(p, "contentId"); c.type = Objects.requireNonNullElse(str(p, "contentType"), "post"); c.authorId = str(p, "authorId");
            c.message = str(p, "message"); c.title = str(p, "title"); c.publicationUrl = str(p, "publicationUrl"); c.excerpt = str(p, "excerpt");
            c.createdAt = c.editedAt = t += 60_000; c.featured = Boolean.TRUE.equals(bool(p, "featured")); c.language = str(p, "language");
            String img = str(p, "imageUrl");
            if (img != null) c.attachments.add(attachment("picture", img, 320, 200));
            contents.put(c.id, c);
        }
    }

    static List<Map<String, Object>> maps(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (list(o) != null) for (Object x : list(o)) if (map(x) != null) out.add(map(x));
        return out;
    }
}
