// Stand-in for the app's backend, written for local runs and tests: friends, requests, suggestions, blocks, search, invitations.
package stubs.server;

import static stubs.server.StubServer.*;

import java.util.*;

final class RelationshipRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.on("GET", "v2/users/{accountId}/relationships", USER, r -> {
            Store.Account me = r.self("accountId");
            List<Object> out = new ArrayList<>();
            for (String id : st.friendIds(me.id)) {
                Store.Account a = st.accounts.get(id);
                if (a != null && !st.blocked(me.id, id)) out.add(obj("accountId", a.id, "firstName", a.firstName, "lastName", a.lastName,
                        "profilePicture", a.picture, "username", a.username, "lastSeen", iso(a.lastSeen == 0 ? null : a.lastSeen)));
            }
            return obj("relationships", out);
        });

        s.on("GET", "v2/users/{accountId}/relationships/suggestions", USER, r -> {
            Store.Account me = r.self("accountId");
            boolean onlyNew = "true".equalsIgnoreCase(r.q("isNew"));
            List<Store.Account> l = new ArrayList<>();
            for (Store.Account a : st.accounts.values())
                if (!a.id.equals(me.id) && a.configured && st.relation(me.id, a.id) == null && !st.blocked(me.id, a.id) && (!onlyNew || isNew(a))) l.add(a);
            l.sort(Comparator.comparingDouble(a -> Objects.requireNonNullElse(Store.distance(me.location, a.location), Double.MAX_VALUE)));
            List<Object> out = new ArrayList<>();
            for (Store.Account a : l) out.add(suggestion(st, me, a));
            return obj("relationships", out);
        });

        s.on("GET", "v2/users/{accountId}/relationships/pending", USER, r -> {
            Store.Account me = r.self("accountId");
            List<Object> out = new ArrayList<>();
            for (Store.Relationship rel : st.relationships.values()) {
                if (rel.accepted || !rel.inviteeId.equals(me.id) && !rel.inviterId.equals(me.id)) continue;
                boolean inbound = rel.inviteeId.equals(me.id);
                Store.Account a = st.accounts.get(inbound ? rel.inviterId : rel.inviteeId);
                if (a == null || st.blocked(me.id, a.id)) continue;
                Map<String, Object> m = suggestion(st, me, a);
                m.put("relationshipId", rel.id);
                m.put("direction", inbound ? "inbound" : "outbound");
                out.add(m);
            }
            return obj("relationships", out);
        });

        s.on("POST", "v2/users/{accountId}/relationships", USER, r -> {
            Store.Account me = r.self("accountId");
            String invitee = str(r.json(), "inviteeId");
            Store.Account other = invitee == null ? null : st.accounts.get(invitee);
            if (other == null || other.id.equals(me.id) || st.blocked(me.id, other.id)) throw bad(3400, "Invalid invitee");
            Store.Relationship rel = st.relation(me.id, other.id);
            if (rel != null && rel.accepted) throw bad(3401, "Already friends");
            if (rel != null && rel.inviteeId.equals(me.id)) {
                rel.accepted = true;
                st.notify(other.id, "relationshipAccepted", me.id, null, null, null);
                return obj("relationshipId", rel.id);
            }
            if (rel == null) {
                rel = new Store.Relationship();
                rel.id = st.id("rel"); rel.inviterId = me.id; rel.inviteeId = other.id; rel.createdAt = Store.now();
                st.relationships.put(rel.id, rel);
                st.notify(other.id, "newRelationship", me.id, null, null, null);
            }
            return obj("relationshipId", rel.id);
        });

        s.on("PUT", "v2/users/{accountId}/relationships/pending/{relationshipId}", USER, r -> {
            Store.Account me = r.self("accountId");
            Map<String, Object> b = r.json();
            String inviter = st.invitations.get(r.p("relationshipId"));
            if (inviter != null) {
                if (inviter.equals(me.id) || !st.accounts.containsKey(inviter) || st.blocked(me.id, inviter)) throw bad(3500, "Invalid invitation");
                Store.Relationship rel = st.relation(me.id, inviter);
                if (rel == null) {
                    rel = new Store.Relationship();
                    rel.id = st.id("rel"); rel.inviterId = inviter; rel.inviteeId = me.id; rel.createdAt = Store.now();
                    st.relationships.put(rel.id, rel);
                }
                if (!rel.accepted) { rel.accepted = true; st.notify(inviter, "relationshipAccepted", me.id, null, null, null); }
                return null;
            }
            Store.Relationship rel = st.relationships.get(r.p("relationshipId"));
            if (rel == null || rel.accepted || !rel.inviteeId.equals(me.id)
                    || str(b, "inviterId") != null && !rel.inviterId.equals(str(b, "inviterId"))
                    || str(b, "invitedId") != null && !rel.inviteeId.equals(str(b, "invitedId"))) throw bad(3500, "Invalid invitation");
            rel.accepted = true;
            st.notify(rel.inviterId, "relationshipAccepted", me.id, null, null, null);
            return null;
        });

        s.on("DELETE", "v2/users/{accountId}/relationships/pending/{relationshipId}", USER, r -> {
            Store.Account me = r.self("accountId");
            if (st.invitations.containsKey(r.p("relationshipId"))) return null;
            Store.Relationship rel = st.relationships.get(r.p("relationshipId"));
            if (rel == null || rel.accepted || !rel.inviteeId.equals(me.id) && !rel.inviterId.equals(me.id)) throw bad(3600, "Invalid invitation");
            st.relationships.remove(rel.id);
            return null;
        });

        s.on("DELETE", "v2/users/{accountId}/relationships/{userId}", USER, r -> {
            Store.Account me = r.self("accountId");
            Store.Relationship rel = st.relation(me.id, r.p("userId"));
            if (rel == null || !rel.accepted) throw bad(3700, "Not a friend");
            st.relationships.remove(rel.id);
            return null;
        });

        s.on("GET", "v2/users/{accountId}/blocklist", USER, r -> {
            Store.Account me = r.self("accountId");
            List<Object> out = new ArrayList<>();
            for (String id : st.blocks.getOrDefault(me.id, Set.of())) {
                Store.Account a = st.accounts.get(id);
                if (a != null) out.add(obj("accountId", a.id, "firstName", a.firstName, "lastName", a.lastName, "profilePicture", a.picture));
            }
            return obj("blocklist", out);
        });

        s.on("POST", "v2/users/{accountId}/blocklist", USER, r -> {
            Store.Account me = r.self("accountId");
            Store.Account other = st.accounts.get(Objects.requireNonNullElse(str(r.json(), "accountId"), ""));
            if (other == null || other.id.equals(me.id)) throw bad(3800, "Invalid user to block");
            if ("administrator".equals(other.type)) throw bad(3801, "Administrators cannot be blocked");
            st.blocks.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(other.id);
            Store.Relationship rel = st.relation(me.id, other.id);
            if (rel != null) st.relationships.remove(rel.id);
            Store.log(me.id + " blocked " + other.id);
            return null;
        });

        s.on("DELETE", "v1/users/{accountId}/blocklist/{userId}", USER, r -> {
            Store.Account me = r.self("accountId");
            if (!st.blocks.getOrDefault(me.id, new HashSet<>()).remove(r.p("userId"))) throw bad(3900, "This user is not blocked");
            return null;
        });

        s.on("GET", "v2/users", USER, r -> {
            Store.Account me = r.user();
            String q = Objects.requireNonNullElse(r.q("name"), "").trim().toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            if (q.length() >= 2) for (Store.Account a : st.accounts.values()) {
                String hay = (a.name() + " " + Objects.requireNonNullElse(a.username, "")).toLowerCase(Locale.ROOT);
                if (!a.id.equals(me.id) && a.configured && !st.blocked(me.id, a.id) && hay.contains(q)) out.add(suggestion(st, me, a));
            }
            return obj("users", out);
        });

        s.on("POST", "v2/users/{accountId}/invitations", USER, r -> {
            Store.Account me = r.self("accountId");
            Map<String, Object> b = r.json();
            List<Object> contacts = list(b.get("contacts"));
            List<Object> links = new ArrayList<>();
            for (int i = 0; i < Math.max(1, contacts == null ? 0 : contacts.size()); i++) {
                String id = st.id("inv");
                st.invitations.put(id, me.id);
                links.add(st.base + "invite/" + id + "?inviterId=" + me.id + "&relationshipId=" + id
                        + "&inviterName=" + java.net.URLEncoder.encode(me.name(), java.nio.charset.StandardCharsets.UTF_8));
                if (contacts != null) Store.log("invitation (" + str(b, "channel") + ") to " + str(map(contacts.get(i)), "contactInfo") + ": " + links.get(i));
            }
            return links;
        });

        s.on("GET", "invite/{relationshipId}", NONE, r -> {
            Store.Account a = st.accounts.get(st.invitations.getOrDefault(r.p("relationshipId"), ""));
            if (a == null) throw err(404, 0, "Unknown invitation");
            return Raw.html("<h1>" + a.name() + " invites you to Social.mom</h1><p>inviterId=" + a.id + " relationshipId=" + r.p("relationshipId") + "</p>");
        });
    }

    static boolean isNew(Store.Account a) { return Store.now() - a.createdAt < 14L * 86400_000; }

    static Map<String, Object> suggestion(Store st, Store.Account me, Store.Account a) {
        List<Object> kids = new ArrayList<>();
        for (Store.Child c : a.children) kids.add(st.anonymousChild(c));
        Double d = Store.distance(me.location, a.location);
        return obj("accountId", a.id, "firstName", a.firstName, "lastName", a.lastName, "profilePicture", a.picture,
                "distance", d == null ? 0.0 : Math.round(d) * 1.0, "locationName", a.regionName != null ? a.regionName : str(a.location, "cityName"),
                "isNew", isNew(a), "lastSeen", iso(a.lastSeen == 0 ? a.createdAt : a.lastSeen), "description", a.description, "children", kids, "username", a.username);
    }
}
