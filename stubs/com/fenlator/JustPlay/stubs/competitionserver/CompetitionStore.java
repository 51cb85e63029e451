// Stands in for the competitions REST API: the data (competitions.json) and rules behind CompetitionServer.
package com.fenlator.JustPlay.stubs.competitionserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one server's state: loaded fresh from competitions.json on each start, changed in memory by
 * the PATCH/POST routes. Standings and top scorers are always computed from the fixtures' goals.
 */
final class CompetitionStore {

    static final int FINISHED = 4;
    private static final String[] STATUS_NAMES = {"notStarted", "started", "halfTime", "secondHalf", "finished"};

    private final Gson gson = new Gson();
    private final String baseUrl;
    private final long loadedAt = System.currentTimeMillis() / 1000L;

    private final Map<String, List<Section>> cities;
    private final Map<String, JsonObject> leagues = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Team> teamOfPlayer = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Fixture> fixtures = new LinkedHashMap<>();
    private final Map<String, Referee> referees = new LinkedHashMap<>();
    private final Map<String, Promo> promosByCode = new LinkedHashMap<>();
    private final Map<String, Promo> promosById = new LinkedHashMap<>();
    private final Map<String, String> pages;
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private int nextId = 1;

    CompetitionStore(String baseUrl) {
        this.baseUrl = baseUrl;
        Data data;
        try (Reader in = new InputStreamReader(
                CompetitionStore.class.getResourceAsStream("competitions.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("competitions.json unreadable", e);
        }
        cities = data.cities;
        pages = data.pages;
        for (JsonObject league : data.leagues) {
            resolveUrl(league, "termsAndConditionUrl");
            resolveUrl(league.getAsJsonObject("findPlayer"), "url");
            leagues.put(league.get("_id").getAsString(), league);
        }
        for (Team team : data.teams) {
            teams.put(team._id, team);
            for (Player p : team.players) {
                players.put(p.id, p);
                teamOfPlayer.put(p.id, team);
            }
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        for (Fixture f : data.fixtures) {
            f.scheduledAt = today.plusDays(f.day).atTime(LocalTime.parse(f.time)).atZone(zone).toEpochSecond();
            f.updatedAt = loadedAt;
            f.goalsOne = new ArrayList<>();
            f.goalsTwo = new ArrayList<>();
            for (GoalData g : f.goals) {
                Goal goal = new Goal(g.player, (f.scheduledAt + g.minute * 60L) * 1000L);
                (teamOfPlayer.get(g.player)._id.equals(f.teamOne) ? f.goalsOne : f.goalsTwo).add(goal);
            }
            fixtures.put(f._id, f);
        }
        for (Referee r : data.referees) referees.put(r.uid, r);
        for (Promo p : data.promoCodes) {
            promosByCode.put(p.code.toUpperCase(Locale.ROOT), p);
            promosById.put(p._id, p);
        }
    }

    private void resolveUrl(JsonObject o, String key) {
        String url = o.get(key).getAsString();
        if (!url.isEmpty() && !url.contains("://")) o.addProperty(key, baseUrl + url);
    }

    // ---- leagues

    synchronized JsonArray leagueSections(String cityNameId) {
        if (cityNameId == null) throw ApiError.bad("cityNameId is required");
        JsonArray out = new JsonArray();
        List<Section> sections = cities.get(cityNameId);
        if (sections == null) return out;
        for (Section s : sections) {
            JsonObject o = new JsonObject();
            o.addProperty("title", s.title);
            o.addProperty("type", s.type);
            JsonArray list = new JsonArray();
            for (String id : s.leagueIds) list.add(league(id));
            o.add("leagues", list);
            out.add(o);
        }
        return out;
    }

    synchronized JsonObject league(String id) {
        return leagueRecord(id).deepCopy();
    }

    private JsonObject leagueRecord(String id) {
        JsonObject league = leagues.get(id);
        if (league == null) throw ApiError.notFound("No league " + id);
        return league;
    }

    private String leagueName(String id) {
        return leagueRecord(id).get("name").getAsString();
    }

    // ---- fixtures

    synchronized JsonObject fixtures(String leagueId, String show) {
        leagueRecord(leagueId);
        // schedules: not started yet; results: started or finished (the app draws those with scores)
        if (!"schedules".equals(show) && !"results".equals(show) && !"all".equals(show)) {
            throw ApiError.bad("show must be schedules, results or all");
        }
        List<Fixture> list = new ArrayList<>();
        for (Fixture f : fixtures.values()) {
            if (f.leagueId.equals(leagueId) && ("all".equals(show) || (f.status == 0) == "schedules".equals(show))) list.add(f);
        }
        Comparator<Fixture> byTime = Comparator.comparingLong(f -> f.scheduledAt);
        list.sort("results".equals(show) ? byTime.reversed() : byTime);
        JsonArray out = new JsonArray();
        for (Fixture f : list) out.add(render(f));
        JsonObject o = new JsonObject();
        o.add("fixtures", out);
        o.addProperty("total", list.size());
        return o;
    }

    private Fixture fixtureRecord(String id) {
        Fixture f = fixtures.get(id);
        if (f == null) throw ApiError.notFound("No fixture " + id);
        return f;
    }

    private JsonObject render(Fixture f) {
        JsonObject league = leagueRecord(f.leagueId);
        Team one = teams.get(f.teamOne);
        Team two = teams.get(f.teamTwo);
        JsonObject o = new JsonObject();
        o.addProperty("_id", f._id);
        o.addProperty("createdAt", loadedAt);
        o.addProperty("currentStatus", STATUS_NAMES[f.status]);
        o.addProperty("description", f.description);
        o.add("divisionId", league.get("divisionId"));
        o.addProperty("fieldName", f.fieldName);
        o.addProperty("leagueId", f.leagueId);
        o.add("leagueName", league.get("name"));
        o.add("locationId", league.get("locationId"));
        o.add("locationName", league.get("locationName"));
        o.addProperty("name", one.name + " vs " + two.name);
        o.addProperty("scheduledAt", f.scheduledAt);
        o.addProperty("scheduledAtString", DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(f.scheduledAt), ZoneId.systemDefault())));
        o.addProperty("status", f.status);
        o.add("teamOne", side(one, f.goalsOne));
        o.add("teamTwo", side(two, f.goalsTwo));
        o.addProperty("updatedAt", f.updatedAt);
        return o;
    }

    private JsonObject side(Team team, List<Goal> goals) {
        JsonObject o = new JsonObject();
        o.addProperty("id", team._id);
        o.addProperty("name", team.name);
        o.addProperty("imageUrl", team.imageUrl);
        o.addProperty("numberOfGoals", goals.size());
        o.add("goals", gson.toJsonTree(goals));
        return o;
    }

    synchronized JsonObject updateStatus(String fixtureId, JsonObject body) {
        Fixture f = fixtureRecord(fixtureId);
        JsonElement status = body.get("status");
        if (status == null || !status.isJsonPrimitive() || !status.getAsJsonPrimitive().isNumber()
                || status.getAsInt() < 0 || status.getAsInt() > FINISHED) {
            throw ApiError.bad("status must be a number from 0 to 4");
        }
        f.status = status.getAsInt();
        f.updatedAt = System.currentTimeMillis() / 1000L;
        return render(f);
    }

    synchronized JsonObject updateGoal(String method, String fixtureId, JsonObject body) {
        Fixture f = fixtureRecord(fixtureId);
        String teamId = string(body, "teamId");
        String playerId = string(body, "playerId");
        List<Goal> goals = f.teamOne.equals(teamId) ? f.goalsOne : f.teamTwo.equals(teamId) ? f.goalsTwo : null;
        if (goals == null) throw ApiError.bad("Team " + teamId + " does not play in " + fixtureId);
        Team team = teamOfPlayer.get(playerId);
        if (team == null || !team._id.equals(teamId)) throw ApiError.bad("Player " + playerId + " is not in team " + teamId);
        if ("add".equals(method)) {
            goals.add(new Goal(playerId, System.currentTimeMillis()));
        } else if ("remove".equals(method)) {
            int last = -1;
            for (int i = 0; i < goals.size(); i++) if (goals.get(i).playerId.equals(playerId)) last = i;
            if (last < 0) throw ApiError.bad("Player " + playerId + " has no goal in " + fixtureId);
            goals.remove(last);
        } else {
            throw ApiError.notFound("No goal method " + method);
        }
        f.updatedAt = System.currentTimeMillis() / 1000L;
        return render(f);
    }

    // ---- standings and top scorers, from the fixtures

    synchronized JsonObject standings(String leagueId) {
        if (leagueId == null) throw ApiError.bad("leagueId is required");
        JsonObject league = leagueRecord(leagueId);
        Map<String, Row> rows = new LinkedHashMap<>();
        for (Team t : teams.values()) if (t.leagues.contains(leagueId)) rows.put(t._id, new Row(t));
        for (Fixture f : fixtures.values()) {
            if (!f.leagueId.equals(leagueId) || f.status != FINISHED) continue;
            int one = f.goalsOne.size();
            int two = f.goalsTwo.size();
            rows.computeIfAbsent(f.teamOne, id -> new Row(teams.get(id))).play(one, two);
            rows.computeIfAbsent(f.teamTwo, id -> new Row(teams.get(id))).play(two, one);
        }
        List<Row> table = new ArrayList<>(rows.values());
        table.sort(Comparator.comparingInt((Row r) -> -r.points())
                .thenComparingInt(r -> -(r.goalsFor - r.goalsAgainst))
                .thenComparingInt(r -> -r.goalsFor)
                .thenComparing(r -> r.team.name));
        JsonArray out = new JsonArray();
        for (Row r : table) {
            JsonObject team = new JsonObject();
            team.addProperty("draws", r.draws);
            team.addProperty("goalsAgainst", r.goalsAgainst);
            team.addProperty("goalsFor", r.goalsFor);
            team.addProperty("loses", r.losses);
            team.addProperty("points", r.points());
            team.addProperty("id", r.team._id);
            team.addProperty("imageUrl", r.team.imageUrl);
            team.addProperty("name", r.team.name);
            team.addProperty("wins", r.wins);
            team.addProperty("goalsDifference", r.goalsFor - r.goalsAgainst);
            team.addProperty("matchesPlayed", r.wins + r.draws + r.losses);
            JsonObject o = new JsonObject();
            o.addProperty("_id", "st-" + r.team._id);
            o.add("name", league.get("divisionName"));
            o.addProperty("createdAt", loadedAt);
            o.addProperty("description", "");
            o.addProperty("leagueId", leagueId);
            o.add("leagueName", league.get("name"));
            o.add("team", team);
            o.addProperty("updatedAt", loadedAt);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("standings", out);
        o.addProperty("total", table.size());
        return o;
    }

    synchronized JsonObject topScorers(String leagueId, int limit) {
        String leagueName = leagueName(leagueId);
        Map<String, Integer> goals = new LinkedHashMap<>();
        for (Fixture f : fixtures.values()) {
            if (!f.leagueId.equals(leagueId)) continue;
            for (Goal g : f.goalsOne) goals.merge(g.playerId, 1, Integer::sum);
            for (Goal g : f.goalsTwo) goals.merge(g.playerId, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(goals.entrySet());
        ranked.sort(Comparator.comparingInt((Map.Entry<String, Integer> e) -> -e.getValue())
                .thenComparing(e -> players.get(e.getKey()).name));
        JsonArray stats = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked.subList(0, Math.min(limit, ranked.size()))) {
            Player p = players.get(e.getKey());
            Team t = teamOfPlayer.get(p.id);
            JsonObject team = new JsonObject();
            team.addProperty("id", t._id);
            team.addProperty("imageUrl", t.imageUrl);
            team.addProperty("name", t.name);
            JsonObject player = new JsonObject();
            player.addProperty("id", p.id);
            player.addProperty("imageUrl", p.imageUrl);
            player.addProperty("name", p.name);
            player.addProperty("goals", e.getValue());
            player.add("team", team);
            JsonObject league = new JsonObject();
            league.addProperty("id", leagueId);
            league.addProperty("name", leagueName);
            JsonObject o = new JsonObject();
            o.addProperty("_id", "ts-" + p.id);
            o.addProperty("createdAt", loadedAt);
            o.addProperty("updatedAt", loadedAt);
            o.add("player", player);
            o.add("league", league);
            stats.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("stats", stats);
        o.addProperty("total", ranked.size());
        return o;
    }

    // ---- teams, players, referees

    synchronized JsonObject team(String teamId) {
        Team t = teams.get(teamId);
        if (t == null) throw ApiError.notFound("No team " + teamId);
        return gson.toJsonTree(t).getAsJsonObject();
    }

    synchronized JsonObject addPlayer(JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) throw ApiError.bad("A player needs a name");
        Team t = teams.get(string(body, "teamId"));
        if (t == null) throw ApiError.notFound("No team " + string(body, "teamId"));
        Player p = new Player();
        p.id = "pl-new-" + nextId++;
        p.name = name;
        p.imageUrl = orEmpty(string(body, "imageUrl"));
        p.description = orEmpty(string(body, "description"));
        p.firebaseId = orEmpty(string(body, "firebaseId"));
        t.players.add(p);
        players.put(p.id, p);
        teamOfPlayer.put(p.id, t);
        JsonObject o = gson.toJsonTree(p).getAsJsonObject();
        o.remove("id");
        o.addProperty("_id", p.id);
        o.addProperty("teamId", t._id);
        return o;
    }

    synchronized JsonObject referee(String uid, String leagueId) {
        Referee r = referees.get(uid);
        if (r == null || (leagueId != null && !r.leagueIds.contains(leagueId))) {
            throw new ApiError(404, ApiError.WRONG_AUTH, uid + " is not a referee" + (leagueId == null ? "" : " of " + leagueId), null);
        }
        return gson.toJsonTree(r).getAsJsonObject();
    }

    // ---- promo codes and payments (billing stand-in: a payment page never takes money by itself)

    synchronized JsonObject validatePromo(String leagueId, JsonObject body) {
        if (!leagues.containsKey(leagueId)) throw ApiError.promo(404, "No league " + leagueId);
        String code = string(body, "code");
        if (code == null || code.trim().isEmpty()) throw ApiError.promo(400, "Enter a promo code");
        Promo p = promosByCode.get(code.trim().toUpperCase(Locale.ROOT));
        if (p == null) throw ApiError.promo(400, "This promo code is not valid");
        if (!p.leagueIds.contains(leagueId)) throw ApiError.promo(400, "This promo code is not valid for this league");
        if (p.expiresInDays < 0) throw ApiError.promo(400, "This promo code has expired");
        JsonObject o = new JsonObject();
        o.addProperty("couponId", p._id);
        o.addProperty("code", p.code);
        o.addProperty("discountPercent", p.discountPercent);
        o.addProperty("userFriendlyMessage", "Promo code " + p.code + " applied: " + p.discountPercent + "% off");
        return o;
    }

    /** Returns the new payment's id. */
    synchronized String createPayment(JsonObject body) {
        JsonObject league = leagueRecord(string(body, "leagueId"));
        String planId = string(body, "planId");
        JsonObject plan = null;
        for (JsonElement e : league.getAsJsonArray("pricing")) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(planId)) plan = e.getAsJsonObject();
        }
        if (plan == null) throw ApiError.bad("No plan " + planId + " in this league");
        String couponId = string(body, "couponId");
        int discount = 0;
        if (couponId != null) {
            Promo p = promosById.get(couponId);
            if (p == null || !p.leagueIds.contains(league.get("_id").getAsString()) || p.expiresInDays < 0) {
                throw ApiError.bad("Coupon " + couponId + " can't be used here");
            }
            discount = p.discountPercent;
        }
        JsonElement user = body.get("userDetails");
        if (user == null || !user.isJsonObject() || orEmpty(string(user.getAsJsonObject(), "firebaseId")).isEmpty()) {
            throw ApiError.bad("userDetails.firebaseId is required");
        }
        JsonObject payment = new JsonObject();
        String id = "pay-" + nextId++;
        payment.addProperty("_id", id);
        payment.add("leagueId", league.get("_id"));
        payment.addProperty("planId", planId);
        if (couponId != null) payment.addProperty("couponId", couponId);
        payment.addProperty("amount", plan.get("price").getAsInt() * (100 - discount) / 100.0);
        payment.add("currency", plan.get("currency"));
        payment.add("userDetails", user.deepCopy());
        payment.addProperty("status", "pending");
        payment.addProperty("createdAt", System.currentTimeMillis() / 1000L);
        payments.put(id, payment);
        return id;
    }

    /** Settles a pending payment once, through outcome; a paid one registers its user. Returns "paid" or "unpaid". */
    synchronized String checkout(String paymentId, CompetitionServer.PaymentOutcome outcome) {
        JsonObject p = paymentRecord(paymentId);
        if ("pending".equals(p.get("status").getAsString())) {
            boolean paid = outcome.paid(p.deepCopy());
            p.addProperty("status", paid ? "paid" : "unpaid");
            if (paid) {
                JsonArray users = leagueRecord(p.get("leagueId").getAsString()).getAsJsonArray("users");
                JsonElement uid = p.getAsJsonObject("userDetails").get("firebaseId");
                if (!users.contains(uid)) users.add(uid);
            }
        }
        return p.get("status").getAsString();
    }

    synchronized String paymentResultPage(String paymentId) {
        JsonObject p = paymentRecord(paymentId);
        boolean paid = "paid".equals(p.get("status").getAsString());
        return html(paid ? "Payment complete" : "Payment not completed",
                paid ? "<p>You are registered for " + leagueName(p.get("leagueId").getAsString()) + ".</p>"
                        : "<p>No payment was taken, so you are not registered. You can close this page.</p>");
    }

    private JsonObject paymentRecord(String id) {
        JsonObject p = payments.get(id);
        if (p == null) throw ApiError.notFound("No payment " + id);
        return p;
    }

    String page(String name) {
        String text = pages.get(name);
        if (text == null) throw ApiError.notFound("No page " + name);
        return html(name, text);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    // ---- data file shapes (Gson fills these) and live records

    static final class Data {
        Map<String, List<Section>> cities;
        List<JsonObject> leagues;
        List<Team> teams;
        List<Fixture> fixtures;
        List<Referee> referees;
        List<Promo> promoCodes;
        Map<String, String> pages;
    }

    static final class Section {
        String title;
        int type;
        List<String> leagueIds;
    }

    static final class Team {
        String _id;
        String name;
        String imageUrl = "";
        List<String> leagues;
        List<Player> players;
    }

    static final class Player {
        String id;
        String name;
        String imageUrl = "";
        String description = "";
        String firebaseId = "";
    }

    static final class Fixture {
        String _id;
        String leagueId;
        String description;
        String fieldName;
        int day;
        String time;
        int status;
        String teamOne;
        String teamTwo;
        List<GoalData> goals;
        transient long scheduledAt;
        transient long updatedAt;
        transient List<Goal> goalsOne;
        transient List<Goal> goalsTwo;
    }

    static final class GoalData {
        String player;
        int minute;
    }

    static final class Goal {
        final String playerId;
        final long timeStamp;

        Goal(String playerId, long timeStamp) {
            this.playerId = playerId;
            this.timeStamp = timeStamp;
        }
    }

    static final class Referee {
        String uid;
        String name;
        List<String> leagueIds;
    }

    static final class Promo {
        String _id;
        String code;
        List<String> leagueIds;
        int discountPercent;
        int expiresInDays;
    }

    private static final class Row {
        final Team team;
        int wins;
        int draws;
        int losses;
        int goalsFor;
        int goalsAgainst;

        Row(Team team) {
            this.team = team;
        }

        void play(int scored, int conceded) {
            goalsFor += scored;
            goalsAgainst += conceded;
            if (scored > conceded) wins++;
            else if (scored == conceded) draws++;
            else losses++;
        }

        int points() {
            return wins * 3 + draws;
        }
    }
}
