// Stand-in for the app's backend, written for local runs and tests: the chat WebSocket (envelope, handshake, channels, messages).
package stubs.server;

import static stubs.server.StubServer.*;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class ChatServer extends WebSocketServer {
    static final class Member { boolean admin; long joinedAt, lastReadAt; String lastReadId; }
    static final class Msg {
        String id, type, channelId, authorId, message, imageUrl; Integer width, height;
        long createdAt; Long editedAt; boolean deleted; Map<String, Object> parameters;
    }
    static final class Channel {
        String id, type, name, imageUrl, creatorId, language, eventId; long createdAt; Long startTime; boolean distinct;
        final LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        final List<Msg> messages = new ArrayList<>();
        final Map<String, Integer> reminders = new LinkedHashMap<>();
        final Set<String> reports = new LinkedHashSet<>();
    }
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final Store st;
    final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, List<Long>> created = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    ChatServer(Store st, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.st = st;
        setReuseAddr(true);
    }

    void startAndWait() {
        start();
        try { if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("Chat server did not start"); }
        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (startError != null) throw new IllegalStateException("Chat server could not start", startError);
    }

    @Override public void onStart() { started.countDown(); }
    @Override public void onError(WebSocket conn, Exception ex) {
        Store.log("chat error: " + ex);
        if (conn == null && started.getCount() > 0) { startError = ex; started.countDown(); }
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
        synchronized (st) {
            String h = hs.getFieldValue("Authorization");
            String token = h != null && h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
            Store.Account a = st.accountForRefresh(token);
            boolean ok = a != null;
            boolean wasOnline = ok && online().contains(a.id);
            if (ok) conn.setAttachment(a.id);
            send(conn, obj("class", "management", "version", 1, "method", "/management/connectionEstablished", "data", obj("authenticationSuccessful", ok)));
            if (!ok) { conn.close(4001, "Authentication failed"); return; }
            Store.log("chat connected: " + a.id);
            if (!wasOnline) statusChanged(a, true);
        }
    }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (st) {
            String id = conn.getAttachment();
            Store.Account a = id == null ? null : st.accounts.get(id);
            if (a != null && !online().contains(id)) statusChanged(a, false);
        }
    }

    @Override public void onMessage(WebSocket conn, String text) {
        synchronized (st) {
            String me = conn.getAttachment();
            Map<String, Object> m;
            try { m = map(parse(text)); } catch (RuntimeException e) { return; }
            if (m == null || me == null || !st.accounts.containsKey(me)) return;
            String method = str(m, "method"), cls = str(m, "class");
            Map<String, Object> data = Objects.requireNonNullElse(map(m.get("data")), new LinkedHashMap<>());
            Store.Account user = st.accounts.get(me);
            if ("notification".equals(cls)) {
                try { clientNotification(conn, user, method, data); } catch (RuntimeException ignored) { }
                return;
            }
            if (!"invocation".equals(cls)) return;
            Map<String, Object> reply = obj("class", "response", "version", 1, "method", method + "Response", "messageId", num(m, "messageId"));
            try {
                Object result = invoke(conn, user, method, data);
                reply.put("isSuccessful", true);
                reply.put("data", result == null ? new LinkedHashMap<>() : result);
            } catch (Fail f) {
                reply.put("isSuccessful", false);
                reply.put("error", obj("errorCode", f.code, "message", f.getMessage()));
            } catch (RuntimeException e) {
                reply.put("isSuccessful", false);
                reply.put("error", obj("errorCode", 0, "message", String.valueOf(e.getMessage())));
            }
            send(conn, reply);
        }
    }

    private Object invoke(WebSocket conn, Store.Account me, String method, Map<String, Object> d) {
        switch (String.valueOf(method)) {
            case "/channels/getGroupChannels": {
                Long end = time(d.get("endDate"));
                List<Channel> l = channels.values().stream().filter(c -> isPrivate(c) && c.members.containsKey(me.id)
                        && (end == null || activity(c) < end)).sorted(Comparator.comparingLong(c -> -activity(c))).limit(size(d, 50)).collect(Collectors.toList());
                return obj("channels", l.stream().map(c -> privateJson(c, me)).collect(Collectors.toList()));
            }
            case "/channels/getMeetupChannels":
            case "/channels/getOrganizerMeetupChannels": {
                boolean mine = method.endsWith("OrganizerMeetupChannels");
                List<String> langs = strings(d.get("languages"));
                Long prevStart = time(d.get("previousPageChannelStart"));
                String prevId = Objects.requireNonNullElse(str(d, "previousPageChannelId"), "");
                List<Channel> l = channels.values().stream().filter(c -> "meetup".equals(c.type) && (mine ? me.id.equals(c.creatorId) : c.startTime > Store.now() - 3 * 3600_000L)
                        && (langs.isEmpty() || langs.contains(c.language))
                        && (prevStart == null || c.startTime > prevStart || c.startTime.equals(prevStart) && c.id.compareTo(prevId) > 0))
                        .sorted(Comparator.comparingLong((Channel c) -> c.startTime).thenComparing(c -> c.id)).limit(size(d, 50)).collect(Collectors.toList());
                return obj("channels", l.stream().map(c -> meetupJson(c, me)).collect(Collectors.toList()));
            }
            case "/channels/getOpenChannels": {
                List<String> langs = strings(d.get("languages"));
                return obj("channels", channels.values().stream().filter(c -> "open".equals(c.type) && (langs.isEmpty() || langs.contains(c.language)))
                        .map(c -> { Map<String, Object> j = baseJson(c, me); j.put("language", c.language); j.put("participantCount", c.members.size()); return j; })
                        .collect(Collectors.toList()));
            }
            case "/channels/getChannel": return baseJson(visible(me, str(d, "channelId")), me);
            case "/channel/createGroupChannel": {
                List<String> ids = strings(d.get("participants"));
                ids.remove(me.id);
                if (ids.isEmpty()) throw new Fail(3, "At least one participant is required");
                for (String id : ids) if (!st.accounts.containsKey(id) || st.blocked(me.id, id)) throw new Fail(3, "Cannot chat with " + id);
                Set<String> all = new HashSet<>(ids);
                all.add(me.id);
                if (Boolean.TRUE.equals(bool(d, "isDistinct")))
                    for (Channel c : channels.values()) if ("group".equals(c.type) && c.distinct && c.members.keySet().equals(all)) return privateJson(c, me);
                rateLimit(me);
                Channel c = channel("group", me, str(d, "name"), str(d, "channelImageUrl"));
                c.distinct = Boolean.TRUE.equals(bool(d, "isDistinct"));
                for (String id : ids) join(c, id, false);
                broadcast(c, conn, "/channel/participantsInvitedNotification", obj("channelId", c.id));
                return privateJson(c, me);
            }
            case "/channel/createEventChannel": {
                Store.Content ev = st.contents.get(str(d, "eventId"));
                if (ev == null || !ContentRoutes.isEvent(ev)) throw new Fail(2, "No such event");
                Channel c = channel("event", me, ev.title, null);
                c.eventId = ev.id;
                for (String id : strings(d.get("participants"))) if (st.accounts.containsKey(id) && !st.blocked(me.id, id)) join(c, id, false);
                return privateJson(c, me);
            }
            case "/channel/createMeetupChannel": {
                Long start = time(d.get("startTime"));
                if (start == null || start < Store.now() - 60_000) throw new Fail(1, "Meetups cannot start in the past");
                rateLimit(me);
                Channel c = channel("meetup", me, Objects.requireNonNullElse(str(d, "name"), me.firstName + "'s meetup"), str(d, "channelImageUrl"));
                c.members.remove(me.id);
                c.language = Objects.requireNonNullElse(str(d, "language"), "en");
                c.startTime = start;
                c.reminders.put(me.id, 15);
                return meetupJson(c, me);
            }
            case "/channel/modifyChannel": {
                Channel c = admin(me, str(d, "channelId"));
                if (str(d, "name") != null) c.name = str(d, "name");
                if (str(d, "channelImageUrl") != null) c.imageUrl = str(d, "channelImageUrl");
                return baseJson(c, me);
            }
            case "/channel/modifyMeetupTime": {
                Channel c = visible(me, str(d, "channelId"));
                if (!"meetup".equals(c.type) || !me.id.equals(c.creatorId)) throw new Fail(3, "Only the organizer can move a meetup");
                Long start = time(d.get("startTime"));
                if (start == null || start < Store.now() - 60_000) throw new Fail(1, "Meetups cannot start in the past");
                c.startTime = start;
                return meetupJson(c, me);
            }
            case "/channel/setMeetupReminder": {
                Channel c = visible(me, str(d, "channelId"));
                Integer p = num(d, "reminderPeriod");
                if (p == null) c.reminders.remove(me.id); else c.reminders.put(me.id, p);
                return null;
            }
            case "/channel/reportChannel": {
                Channel c = visible(me, str(d, "channelId"));
                c.reports.add(me.id);
                Store.log("chat channel " + c.id + " reported by " + me.id);
                return null;
            }
            case "/channel/joinChannel": {
                Channel c = visible(me, str(d, "channelId"));
                if (isPrivate(c) && !c.members.containsKey(me.id)) throw new Fail(3, "Private channel");
                if ("meetup".equals(c.type) && c.startTime > Store.now()) throw new Fail(1, "This meetup has not started");
                if (!c.members.containsKey(me.id)) {
                    join(c, me.id, me.id.equals(c.creatorId));
                    broadcast(c, conn, "/channel/userJoinedNotification", obj("channelId", c.id, "channelType", c.type, "user", st.user(me, null, true)));
                }
                return null;
            }
            case "/channel/leaveChannel": {
                Channel c = member(me, str(d, "channelId"));
                leave(c, me, conn);
                return null;
            }
            case "/channel/inviteParticipants": {
                Channel c = member(me, str(d, "channelId"));
                if (!isPrivate(c)) throw new Fail(3, "Only conversations take invitations");
                List<Object> users = new ArrayList<>();
                for (String id : strings(d.get("participants"))) {
                    Store.Account a = st.accounts.get(id);
                    if (a == null || c.members.containsKey(id) || st.blocked(me.id, id)) continue;
                    join(c, id, false);
                    users.add(obj("accountId", a.id, "name", a.name()));
                }
                if (!users.isEmpty()) {
                    system(c, "userInvited", obj("actor", obj("accountId", me.id, "name", me.name()), "users", users), null);
                    broadcast(c, null, "/channel/participantsInvitedNotification", obj("channelId", c.id));
                }
                return obj("channel", privateJson(c, me));
            }
            case "/channel/removeParticipant": {
                Channel c = admin(me, str(d, "channelId"));
                Store.Account a = st.accounts.get(str(d, "participantId"));
                if (a == null || !c.members.containsKey(a.id) || a.id.equals(me.id)) throw new Fail(2, "Not a participant");
                c.members.remove(a.id);
                system(c, "userRemoved", obj("actor", obj("accountId", me.id, "name", me.name()), "user", obj("accountId", a.id, "name", a.name())), null);
                broadcast(c, null, "/channel/participantRemovedNotification", obj("channelId", c.id));
                for (WebSocket w : connectionsOf(a.id)) send(w, notification("/channel/participantRemovedNotification", obj("channelId", c.id)));
                return obj("channel", privateJson(c, me));
            }
            case "/channel/modifyParticipantRole": {
                Channel c = admin(me, str(d, "channelId"));
                Member m = c.members.get(str(d, "participantId"));
                if (m == null) throw new Fail(2, "Not a participant");
                m.admin = "administrator".equals(str(d, "role"));
                return null;
            }
            case "/channel/getMessages": {
                Channel c = member(me, str(d, "channelId"));
                Long end = time(d.get("endDate"));
                List<Msg> l = new ArrayList<>();
                for (int i = c.messages.size() - 1; i >= 0 && l.size() < size(d, 100); i--) {
                    Msg m = c.messages.get(i);
                    if (!m.deleted && (end == null || m.createdAt < end) && (m.authorId == null || !st.blocked(me.id, m.authorId))) l.add(m);
                }
                return obj("messages", l.stream().map(this::msgJson).collect(Collectors.toList()));
            }
            case "/channel/getParticipants": {
                Channel c = visible(me, str(d, "channelId"));
                Set<String> on = online();
                List<Object> out = new ArrayList<>();
                for (Map.Entry<String, Member> e : c.members.entrySet()) {
                    Store.Account a = st.accounts.get(e.getKey());
                    if (a == null) continue;
                    out.add(obj("channelId", c.id, "user", st.user(a, me, true), "isChannelAdmin", e.getValue().admin, "isOnline", on.contains(a.id),
                            "isBlocked", st.blocks.getOrDefault(me.id, Set.of()).contains(a.id), "lastReadMessageId", e.getValue().lastReadId,
                            "lastReadMessageAt", iso(e.getValue().lastReadAt == 0 ? null : e.getValue().lastReadAt)));
                }
                return obj("participants", out);
            }
            case "/message/createMessage": {
                Channel c = member(me, str(d, "channelId"));
                if (locked(c, me)) throw new Fail(3, "This conversation is locked");
                String type = Objects.requireNonNullElse(str(d, "messageType"), "text"), text = str(d, "message");
                Msg m = new Msg();
                m.type = type;
                if ("image".equals(type)) {
                    Store.Media media = text == null ? null : st.media.get(text);
                    m.imageUrl = media != null ? st.mediaUrl(text) : text;
                    if (m.imageUrl == null || m.imageUrl.isBlank()) throw new Fail(1, "Image message without media");
                    if (media != null) { m.width = media.width; m.height = media.height; }
                } else if ("text".equals(type)) {
                    if (text == null || text.isBlank()) throw new Fail(1, "Empty message");
                    m.message = text.trim();
                } else throw new Fail(1, "Unsupported message type " + type);
                post(c, m, me.id, conn);
                Member mem = c.members.get(me.id);
                mem.lastReadAt = m.createdAt; mem.lastReadId = m.id;
                return msgJson(m);
            }
            case "/message/modifyMessage": {
                Msg m = message(str(d, "messageId"));
                if (!me.id.equals(m.authorId)) throw new Fail(3, "Only the author can edit a message");
                String text = str(d, "message");
                if (text == null || text.isBlank()) throw new Fail(1, "Empty message");
                m.message = text.trim(); m.editedAt = Store.now();
                broadcast(channels.get(m.channelId), conn, "/message/messageModifiedNotification", msgJson(m));
                return msgJson(m);
            }
            case "/message/deleteMessage": {
                Msg m = message(str(d, "messageId"));
                Channel c = channels.get(m.channelId);
                Member mem = c.members.get(me.id);
                if (!me.id.equals(m.authorId) && !me.isStaff() && (mem == null || !mem.admin)) throw new Fail(3, "Not allowed to delete this message");
                m.deleted = true;
                broadcast(c, conn, "/message/messageDeletedNotification", obj("channelId", c.id, "messageId", m.id));
                return null;
            }
            case "/user/getUnreadMessageCount": {
                int n = 0;
                for (Channel c : channels.values()) if (isPrivate(c) && c.members.containsKey(me.id)) n += unread(c, me);
                return obj("unreadMessageCount", n);
            }
            case "/user/getOnlineFriends": {
                Set<String> on = online();
                List<Object> out = new ArrayList<>();
                for (String f : st.friendIds(me.id)) if (on.contains(f)) out.add(st.user(st.accounts.get(f), me, true));
                return obj("onlineFriends", out);
            }
            default: throw new Fail(404, "Unknown method " + method);
        }
    }

    private void clientNotification(WebSocket conn, Store.Account me, String method, Map<String, Object> d) {
        Channel c = member(me, str(d, "channelId"));
        if ("/channel/notifyTypingBegan".equals(method) || "/channel/notifyTypingEnded".equals(method))
            broadcast(c, conn, method.replace("notifyTyping", "typing") + "Notification", obj("channelId", c.id, "user", st.user(me, null, true)));
        if ("/channel/sendReadReceipt".equals(method)) {
            Member m = c.members.get(me.id);
            m.lastReadAt = Store.now();
            for (int i = c.messages.size() - 1; i >= 0; i--) if (!c.messages.get(i).deleted) { m.lastReadId = c.messages.get(i).id; break; }
        }
    }

    private Channel channel(String type, Store.Account me, String name, String image) {
        Channel c = new Channel();
        c.id = st.id("ch"); c.type = type; c.name = name; c.imageUrl = image; c.creatorId = me.id; c.createdAt = Store.now();
        channels.put(c.id, c);
        join(c, me.id, true);
        return c;
    }

    private void join(Channel c, String accountId, boolean admin) {
        Member m = new Member();
        m.admin = admin; m.joinedAt = m.lastReadAt = Store.now();
        c.members.put(accountId, m);
    }

    private void leave(Channel c, Store.Account a, WebSocket conn) {
        boolean wasAdmin = c.members.remove(a.id).admin;
        if (wasAdmin && !c.members.isEmpty() && c.members.values().stream().noneMatch(m -> m.admin)) c.members.values().iterator().next().admin = true;
        if (isPrivate(c)) system(c, "userLeft", obj("user", obj("accountId", a.id, "name", a.name())), conn);
        broadcast(c, conn, "/channel/userLeftNotification", obj("channelId", c.id, "channelType", c.type, "accountId", a.id));
    }

    void accountDeleted(Store.Account a) {
        for (Channel c : channels.values()) if (c.members.remove(a.id) != null && isPrivate(c))
            system(c, "accountDeleted", obj("user", obj("accountId", a.id, "name", a.name())), null);
        for (WebSocket w : connectionsOf(a.id)) w.close(4002, "Account deleted");
    }

    private void system(Channel c, String kind, Map<String, Object> params, WebSocket except) {
        Msg m = new Msg();
        m.type = "system"; m.message = kind; m.parameters = params;
        post(c, m, null, except);
    }

    private void post(Channel c, Msg m, String authorId, WebSocket except) {
        m.id = st.id("msg"); m.channelId = c.id; m.authorId = authorId; m.createdAt = Math.max(Store.now(), lastTime(c) + 1);
        c.messages.add(m);
        broadcast(c, except, "/message/messageCreatedNotification", msgJson(m));
    }

    private void rateLimit(Store.Account me) {
        List<Long> l = created.computeIfAbsent(me.id, k -> new ArrayList<>());
        l.removeIf(t -> t < Store.now() - 3600_000L);
        if (l.size() >= 20) throw new Fail(1001, "Too many conversations created, try again later");
        l.add(Store.now());
    }

    private void statusChanged(Store.Account a, boolean on) {
        Map<String, Object> n = notification("/user/userStatusModifiedNotification", obj("user", st.user(a, null, true), "isOnline", on));
        for (String f : st.friendIds(a.id)) for (WebSocket w : connectionsOf(f)) send(w, n);
    }

    private Channel visible(Store.Account me, String id) {
        Channel c = id == null ? null : channels.get(id);
        if (c == null) throw new Fail(2, "No such channel");
        if (isPrivate(c) && !c.members.containsKey(me.id)) throw new Fail(3, "Not a participant");
        return c;
    }
    private Channel member(Store.Account me, String id) {
        Channel c = visible(me, id);
        if (!c.members.containsKey(me.id)) throw new Fail(3, "Join the channel first");
        return c;
    }
    private Channel admin(Store.Account me, String id) {
        Channel c = member(me, id);
        if (!c.members.get(me.id).admin && !me.isStaff()) throw new Fail(3, "Channel administrators only");
        return c;
    }
    private Msg message(String id) {
        for (Channel c : channels.values()) for (Msg m : c.messages) if (m.id.equals(id) && !m.deleted) return m;
        throw new Fail(2, "No such message");
    }

    static boolean isPrivate(Channel c) { return "group".equals(c.type) || "event".equals(c.type); }
    private static int size(Map<String, Object> d, int def) { Integer n = num(d, "pageSize"); return n == null || n <= 0 ? def : n; }
    private static long lastTime(Channel c) { return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).createdAt; }
    private Msg last(Channel c) { for (int i = c.messages.size() - 1; i >= 0; i--) if (!c.messages.get(i).deleted) return c.messages.get(i); return null; }
    private long activity(Channel c) { Msg m = last(c); return m == null ? c.createdAt : m.createdAt; }
    private int unread(Channel c, Store.Account me) {
        Member mem = c.members.get(me.id);
        int n = 0;
        for (Msg m : c.messages) if (!m.deleted && m.createdAt > mem.lastReadAt && m.authorId != null && !m.authorId.equals(me.id) && !st.blocked(me.id, m.authorId)) n++;
        return n;
    }
    private boolean locked(Channel c, Store.Account me) {
        if (!isPrivate(c)) return false;
        List<String> others = c.members.keySet().stream().filter(id -> !id.equals(me.id)).collect(Collectors.toList());
        return others.isEmpty() || others.size() == 1 && st.blocked(me.id, others.get(0));
    }

    private String displayName(Channel c, Store.Account me) {
        if (c.name != null && !c.name.isBlank()) return c.name;
        String n = c.members.keySet().stream().filter(id -> !id.equals(me.id)).map(st.accounts::get).filter(Objects::nonNull)
                .map(a -> a.firstName != null ? a.firstName : a.name()).collect(Collectors.joining(", "));
        return n.isEmpty() ? "Conversation" : n;
    }

    private Map<String, Object> baseJson(Channel c, Store.Account me) {
        Member m = c.members.get(me.id);
        return obj("channelId", c.id, "channelType", c.type, "createdAt", iso(c.createdAt), "name", displayName(c, me), "channelImageUrl", c.imageUrl,
                "isChannelAdmin", m != null ? m.admin : me.id.equals(c.creatorId));
    }

    private Map<String, Object> privateJson(Channel c, Store.Account me) {
        Set<String> on = online();
        List<String> others = c.members.keySet().stream().filter(id -> !id.equals(me.id)).collect(Collectors.toList());
        Msg last = last(c);
        Map<String, Object> j = baseJson(c, me);
        j.putAll(obj("profilePictureUrls", others.stream().map(st.accounts::get).filter(a -> a != null && a.picture != null).map(a -> a.picture).limit(4).collect(Collectors.toList()),
                "totalParticipantCount", c.members.size(), "lastMessage", last == null ? null : msgJson(last), "unreadMessageCount", unread(c, me),
                "onlineParticipants", others.stream().filter(on::contains).collect(Collectors.toList()), "isSuspicious", false, "isLocked", locked(c, me)));
        if ("event".equals(c.type)) {
            Store.Content ev = st.contents.get(c.eventId);
            j.put("eventId", c.eventId);
            j.put("isEventCancelled", ev == null || "cancelled".equals(ev.eventStatus));
        }
        return j;
    }

    private Map<String, Object> meetupJson(Channel c, Store.Account me) {
        Store.Account owner = st.accounts.get(c.creatorId);
        Map<String, Object> j = baseJson(c, me);
        j.putAll(obj("ownerProfilePicture", owner == null ? null : owner.picture, "language", c.language, "startTime", iso(c.startTime),
                "isStarted", c.startTime <= Store.now(), "registeredUserCount", c.reminders.size(), "participantCount", c.members.size(),
                "reminderPeriod", c.reminders.get(me.id)));
        return j;
    }

    private Map<String, Object> msgJson(Msg m) {
        Store.Account a = m.authorId == null ? null : st.accounts.get(m.authorId);
        return obj("messageId", m.id, "messageType", m.type, "channelId", m.channelId, "author", a == null ? null : st.user(a, null, true),
                "createdAt", iso(m.createdAt), "editedAt", iso(m.editedAt), "message", m.message, "imageUrl", m.imageUrl,
                "imageWidth", m.width, "imageHeight", m.height, "parameters", m.parameters);
    }

    Set<String> online() {
        Set<String> s = new HashSet<>();
        for (WebSocket w : getConnections()) if (w.isOpen() && w.getAttachment() != null) s.add(w.getAttachment());
        return s;
    }

    private List<WebSocket> connectionsOf(String accountId) {
        List<WebSocket> l = new ArrayList<>();
        for (WebSocket w : getConnections()) if (w.isOpen() && accountId.equals(w.getAttachment())) l.add(w);
        return l;
    }

    private static Map<String, Object> notification(String method, Object data) {
        return obj("class", "notification", "version", 1, "method", method, "data", data);
    }

    private void broadcast(Channel c, WebSocket except, String method, Object data) {
        if (c == null) return;
        Map<String, Object> n = notification(method, data);
        for (WebSocket w : getConnections())
            if (w != except && w.isOpen() && w.getAttachment() != null && c.members.containsKey((String) w.getAttachment())) send(w, n);
    }

    private static void send(WebSocket w, Object o) {
        try { w.send(toJson(o)); } catch (RuntimeException e) { Store.log("chat send failed: " + e); }
    }
}
