// Stand-in for the app's backend, written for local runs and tests: profile verification, the super-mom queue and moderation.
package stubs.server;

import static stubs.server.StubServer.*;

import java.util.*;

final class SuperMomRoutes {
    static void register(StubServer s) {
        Store st = s.store;

        s.on("POST", "v2/users/verificationList/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            Part photo = r.file("profilePicture");
            if (photo == null && !r.files().isEmpty()) photo = r.files().get(0);
            if (photo == null) throw bad(4201, "Verification photo missing");
            if (ContentRoutes.blank(str(b, "firstName"))) throw bad(4200, "First name is required");
            if ("valid".equals(a.verification)) throw bad(2401, "Profile already verified");
            a.verifFirstName = str(b, "firstName"); a.verifLastName = str(b, "lastName");
            a.gestureId = Objects.requireNonNullElse(num(b, "gestureId"), 0);
            a.verificationPicture = (String) st.storeImage(photo.data).get("url");
            a.verification = "pending"; a.verificationAt = Store.now(); a.refusalReason = null;
            Store.log("verification request from " + a.id);
            return null;
        });

        s.on("POST", "v2/users/verificationList/{accountId}/appeal", USER, r -> {
            Store.Account a = r.self("accountId");
            if (!"invalid".equals(a.verification)) throw bad(2401, "Only a rejected verification can be appealed");
            a.verification = "appealSubmitted"; a.verificationAt = Store.now();
            return null;
        });

        s.on("GET", "v2/users/verificationList", USER, r -> {
            staff(r);
            List<Store.Account> l = new ArrayList<>();
            for (Store.Account a : st.accounts.values()) if ("pending".equals(a.verification) || "appealSubmitted".equals(a.verification)) l.add(a);
            l.sort(Comparator.comparingLong(a -> a.verificationAt));
            List<Object> out = new ArrayList<>();
            for (Store.Account a : l)
                out.add(obj("accountId", a.id, "firstName", a.verifFirstName != null ? a.verifFirstName : a.firstName,
                        "lastName", a.verifFirstName != null ? a.verifLastName : a.lastName, "gestureId", a.gestureId,
                        "verificationPictureUrl", a.verificationPicture, "accountCreatedAt", iso(a.createdAt)));
            return obj("verificationList", out, "pendingVerificationCount", out.size());
        });

        s.on("PUT", "v2/users/verificationList/{accountId}", USER, r -> {
            Store.Account me = staff(r);
            Store.Account a = st.accounts.get(r.p("accountId"));
            if (a == null) throw err(404, 4100, "Profile not found");
            if (!"pending".equals(a.verification) && !"appealSubmitted".equals(a.verification)) throw bad(2401, "No verification pending");
            boolean valid = Boolean.TRUE.equals(bool(r.json(), "isValid"));
            a.verification = valid ? "valid" : "appealSubmitted".equals(a.verification) ? "appealDenied" : "invalid";
            a.refusalReason = valid ? null : Objects.requireNonNullElse(str(r.json(), "refusalReason"), "other");
            st.notify(a.id, "profileVerified", null, null, null, obj("isValid", valid));
            Store.log("verification of " + a.id + " by " + me.id + ": " + a.verification);
            return null;
        });

        s.on("GET", "v2/content/auditing/reported", USER, r -> {
            staff(r);
            List<Object> out = new ArrayList<>();
            for (Store.Report rep : open(st, r, false)) {
                Store.Content c = st.contents.get(rep.targetId);
                if (c == null) continue;
                out.add(obj("content", st.content(c, r.user()), "isAuthorReported", authorReported(st, c.authorId), "reporter", st.userOf(rep.reporterId, r.user()),
                        "reason", rep.reason, "reportedAt", iso(rep.at)));
            }
            return obj("reportedContent", out);
        });

        s.on("GET", "v2/content/auditing/comments/reported", USER, r -> {
            staff(r);
            List<Object> out = new ArrayList<>();
            for (Store.Report rep : open(st, r, true)) {
                Store.Comment c = st.comments.get(rep.targetId);
                if (c == null) continue;
                out.add(obj("comment", st.comment(c, r.user(), false), "isAuthorReported", authorReported(st, c.authorId), "reporter", st.userOf(rep.reporterId, r.user()),
                        "reason", rep.reason, "reportedAt", iso(rep.at)));
            }
            return obj("reportedComments", out);
        });

        s.on("PUT", "v2/content/auditing/reported/{contentId}", USER, r -> {
            staff(r);
            String id = r.p("contentId"), action = str(r.json(), "action");
            if (!"validate".equals(action) && !"invalidate".equals(action)) throw bad(0, "action must be validate or invalidate");
            Store.Content c = st.contents.get(id);
            Store.Comment cm = st.comments.get(id);
            if (c == null && cm == null) throw err(404, 0, "No such content");
            if ("invalidate".equals(action)) { if (c != null) c.removed = true; else cm.removed = true; }
            for (Store.Report rep : st.reports) if (rep.targetId.equals(id)) rep.resolved = true;
            return null;
        });

        s.on("PUT", "v2/content/auditing/{contentId}/contentDetails", USER, r -> {
            staff(r);
            Store.Content c = st.contents.get(r.p("contentId"));
            if (c == null) throw err(404, 0, "No such content");
            String type = str(r.json(), "contentType");
            if (!List.of("post", "offer", "event", "publication").contains(String.valueOf(type))) throw bad(5800, "Cannot change content to " + type);
            if (type.equals("offer") && c.offerName == null) c.offerName = c.title;
            c.type = type; c.removed = false; c.editedAt = Store.now();
            return null;
        });

        s.on("POST", "v2/content/promoted/{contentId}", USER, r -> {
            Store.Account me = staff(r);
            Store.Content c = st.contents.get(r.p("contentId"));
            if (c == null || c.removed) throw err(404, 0, "No such content");
            c.featured = true;
            st.notify(c.authorId, "newFeaturedPost", me.id, c.id, null, null);
            return null;
        });
    }

    static Store.Account staff(Req r) {
        if (!r.user().isStaff()) throw err(403, 1503, "Super moms and administrators only");
        return r.user();
    }

    static boolean authorReported(Store st, String accountId) {
        for (Map<String, Object> m : st.userReports) if (accountId.equals(m.get("userId"))) return true;
        return false;
    }

    static List<Store.Report> open(Store st, Req r, boolean comments) {
        long[] b = ContentRoutes.bounds(r);
        List<Store.Report> l = new ArrayList<>();
        for (Store.Report rep : st.reports) if (!rep.resolved && st.comments.containsKey(rep.targetId) == comments && rep.at >= b[0] && rep.at <= b[1]) l.add(rep);
        l.sort(Comparator.comparingLong(x -> -x.at));
        return l.subList(0, Math.min(l.size(), ContentRoutes.limit(r)));
    }
}
