# Stands in for Trakt's API under /trakt/. Its titles are the stand-in addons' IMDb-id titles
# (data/addons/*.json), their Trakt id the number in the IMDb id; its app, users (with their seeded
# history, given in days ago, and paused titles) and popular lists are in data/trakt/trakt.json.
# State is kept in memory and every answer is computed from it and the request:
# - OAuth device flow: `oauth/device/code` issues a code (user codes follow a fixed sequence, so a
#   fresh server's first is always the same), `oauth/device/token` answers 400 while it is pending,
#   then the token once a phone has approved it with `POST activate?user_code=<code>` (optionally
#   `&username=<user>`, default the first user, or `&deny=1`); 404/409/410/418 as Trakt does.
#   `oauth/token` swaps a refresh token for new tokens, `oauth/revoke` drops a token.
# - On the account (Bearer token; unknown or expired tokens answer 401): user settings and stats,
#   sync/playback (and its removal), sync/history (read, add, remove), a show's history, scrobble
#   start/pause/stop (a stop from 80% adds to history), check-in (409 while one runs), and
#   recommendations of unwatched titles by rating (hidden ones left out).
# - lists/popular by likes, and a list's items.
# Every call needs the app's key in `trakt-api-key` (else 403).
import hashlib
import json
import re
import secrets
import threading
import time
from datetime import datetime, timedelta, timezone
from pathlib import Path
from urllib.parse import parse_qsl

DATA = Path(__file__).parent / "data"
CONFIG = json.loads((DATA / "trakt" / "trakt.json").read_text())
APP = CONFIG["app"]
LOCK = threading.Lock()
CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"


def slug(text):
    return re.sub(r"[^a-z0-9]+", "-", text.lower()).strip("-")


def load_titles():
    titles = {}
    for path in sorted((DATA / "addons").glob("*.json")):
        addon = json.loads(path.read_text())
        for kind in ("movie", "series"):
            for imdb, name, year, rating, genres in addon.get(kind, []):
                if imdb.startswith("tt"):
                    titles[imdb] = {"imdb": imdb, "kind": "movie" if kind == "movie" else "show", "name": name,
                                    "year": year, "rating": rating, "seasons": addon["seasons"],
                                    "episodeTitles": addon["episodeTitles"]}
    return titles


TITLES = load_titles()


def now():
    return datetime.now(timezone.utc)


def iso(moment):
    return moment.strftime("%Y-%m-%dT%H:%M:%S.000Z")


def parse_iso(text):
    return datetime.fromisoformat(text.replace("Z", "+00:00"))


def ids(title):
    return {"trakt": int(title["imdb"][2:]), "slug": slug(title["name"]), "imdb": title["imdb"], "tmdb": None}


def title_json(title):
    return {"title": title["name"], "year": title["year"], "ids": ids(title)}


def episode_json(title, season, number):
    index = sum(title["seasons"][:season - 1]) + number - 1
    names = title["episodeTitles"]
    return {"season": season, "number": number, "title": names[index % len(names)],
            "ids": {"trakt": int(title["imdb"][2:]) * 1000 + season * 100 + number}}


def has_episode(title, season, number):
    return 1 <= season <= len(title["seasons"]) and 1 <= number <= title["seasons"][season - 1]


def find_title(ref, kind):
    """The title a request names by its ids (IMDb, Trakt id or slug), when it is of this kind."""
    ref_ids = (ref or {}).get("ids") or {}
    for title in TITLES.values():
        if title["kind"] == kind and (ref_ids.get("imdb") == title["imdb"] or ref_ids.get("trakt") == int(title["imdb"][2:])
                                      or (ref_ids.get("slug") and ref_ids.get("slug") == slug(title["name"]))):
            return title
    return None


def lookup(id_):
    return next((t for t in TITLES.values() if id_ in (t["imdb"], str(int(t["imdb"][2:])), slug(t["name"]))), None)


class State:
    def __init__(self):
        self.codes = {}      # device code -> {user_code, expires, status, username}
        self.issued = 0
        self.tokens = {}     # access token -> {username, created_at, expires_in, refresh}
        self.refresh = {}    # refresh token -> access token
        self.next_id = 1
        self.users = {}
        start = now()
        for name, user in CONFIG["users"].items():
            history = [self.entry(imdb, season, episode, start - timedelta(days=days), "watch")
                       for imdb, season, episode, days in user["history"]]
            playback = [{"id": self.new_id(), "imdb": imdb, "season": season, "episode": episode, "progress": progress,
                         "paused_at": iso(start - timedelta(days=days))}
                        for imdb, season, episode, progress, days in user["playback"]]
            self.users[name] = {"name": user["name"], "history": history, "playback": playback, "hidden": set(),
                                "watching": None}

    def new_id(self):
        self.next_id += 1
        return self.next_id

    def entry(self, imdb, season, episode, at, action):
        return {"id": self.new_id(), "imdb": imdb, "season": season, "episode": episode, "watched_at": iso(at), "action": action}


STATE = State()


def item_json(entry):
    """The movie, or the show and episode, of a history or playback entry."""
    title = TITLES[entry["imdb"]]
    if entry["season"] is None:
        return {"type": "movie", "movie": title_json(title)}
    return {"type": "episode", "show": title_json(title), "episode": episode_json(title, entry["season"], entry["episode"])}


def body_of(request):
    try:
        return json.loads(request.body or b"{}")
    except ValueError:
        return None


def client_ok(body):
    return body.get("client_id") == APP["client_id"] and body.get("client_secret", APP["client_secret"]) == APP["client_secret"]


def issue_token(username):
    access, refresh = secrets.token_hex(32), secrets.token_hex(32)
    created = int(time.time())
    STATE.tokens[access] = {"username": username, "created_at": created, "expires_in": APP["token_expires_in"], "refresh": refresh}
    STATE.refresh[refresh] = access
    return {"access_token": access, "token_type": "bearer", "expires_in": APP["token_expires_in"],
            "refresh_token": refresh, "scope": "public", "created_at": created}


def device_code(request, body):
    if body.get("client_id") != APP["client_id"]:
        return 401, {"error": "invalid_client"}
    code = secrets.token_hex(32)
    digest = hashlib.sha256(f"{APP['client_id']}:{STATE.issued}".encode()).digest()
    STATE.issued += 1
    user_code = "".join(CODE_ALPHABET[b % len(CODE_ALPHABET)] for b in digest[:8])
    STATE.codes[code] = {"user_code": user_code, "expires": time.time() + APP["code_expires_in"], "status": "pending"}
    return 200, {"device_code": code, "user_code": user_code, "verification_url": f"http://{request.headers.get('Host')}/trakt/activate",
                 "expires_in": APP["code_expires_in"], "interval": APP["interval"]}


def device_token(body):
    if not client_ok(body):
        return 401, {"error": "invalid_client"}
    code = STATE.codes.get(body.get("code"))
    if code is None:
        return 404, {"error": "not_found"}
    if code["status"] == "used":
        return 409, {"error": "already_used"}
    if code["expires"] < time.time():
        return 410, {"error": "expired"}
    if code["status"] == "denied":
        return 418, {"error": "denied"}
    if code["status"] == "pending":
        return 400, {"error": "authorization_pending"}
    code["status"] = "used"
    return 200, issue_token(code["username"])


def activate(request):
    """The phone: approves (or with deny=1 refuses) the code for a user, as the activation page does."""
    query = dict(parse_qsl(request.query))
    username = query.get("username") or next(iter(STATE.users))
    code = next((c for c in STATE.codes.values() if c["user_code"] == query.get("user_code", "").upper()), None)
    if code is None or code["status"] != "pending" or code["expires"] < time.time() or username not in STATE.users:
        return 404, {"error": "unknown or expired code"}
    code.update(status="denied" if query.get("deny") else "approved", username=username)
    return 200, {"user_code": code["user_code"], "username": username, "status": code["status"]}


def refresh_token(body):
    access = STATE.refresh.pop(body.get("refresh_token"), None)
    if not client_ok(body) or access is None:
        return 401, {"error": "invalid_grant"}
    return 200, issue_token(STATE.tokens.pop(access)["username"])


def revoke(body):
    token = STATE.tokens.pop(body.get("token"), None)
    if token is not None:
        STATE.refresh.pop(token["refresh"], None)
    return 200, {}


def stats(user):
    movies = {e["imdb"] for e in user["history"] if e["season"] is None}
    episodes = [e for e in user["history"] if e["season"] is not None]
    runtimes = CONFIG["runtimes"]
    movie_plays = sum(1 for e in user["history"] if e["season"] is None)
    return {"movies": {"plays": movie_plays, "watched": len(movies), "minutes": movie_plays * runtimes["movie"]},
            "shows": {"watched": len({e["imdb"] for e in episodes})},
            "episodes": {"plays": len(episodes), "watched": len({(e["imdb"], e["season"], e["episode"]) for e in episodes}),
                         "minutes": len(episodes) * runtimes["episode"]}}


def history_json(entries, query):
    start = parse_iso(query["start_at"]) if query.get("start_at") else None
    kept = sorted((e for e in entries if start is None or parse_iso(e["watched_at"]) >= start),
                  key=lambda e: e["watched_at"], reverse=True)
    limit = int(query.get("limit", 10))
    return [{"id": e["id"], "watched_at": e["watched_at"], "action": e["action"], **item_json(e)} for e in kept[:limit]]


def named_items(body):
    """(imdb, season, episode) of each movie and episode a history body names, and what it names that is unknown."""
    found, missing = [], {"movies": [], "shows": []}
    for ref in body.get("movies") or []:
        title = find_title(ref, "movie")
        if title is None:
            missing["movies"].append(ref)
        else:
            found.append((title["imdb"], None, None, ref.get("watched_at")))
    for ref in body.get("shows") or []:
        title = find_title(ref, "show")
        if title is None:
            missing["shows"].append(ref)
            continue
        seasons = ref.get("seasons") or [{"number": n} for n in range(1, len(title["seasons"]) + 1)]
        for season in seasons:
            number = season.get("number", 0)
            if not 1 <= number <= len(title["seasons"]):
                continue
            for episode in season.get("episodes") or [{"number": n} for n in range(1, title["seasons"][number - 1] + 1)]:
                if has_episode(title, number, episode.get("number", 0)):
                    at = episode.get("watched_at") or season.get("watched_at") or ref.get("watched_at")
                    found.append((title["imdb"], number, episode["number"], at))
    return found, missing


def playable(body):
    """(imdb, season, episode) of a scrobble or check-in body's movie or episode, else None."""
    if body.get("movie"):
        title = find_title(body["movie"], "movie")
        return (title["imdb"], None, None) if title else None
    title = find_title(body.get("show"), "show")
    episode = body.get("episode") or {}
    if title and has_episode(title, episode.get("season", 0), episode.get("number", 0)):
        return title["imdb"], episode["season"], episode["number"]
    return None


def scrobble(user, action, body):
    item = playable(body)
    if item is None or not isinstance(body.get("progress"), (int, float)):
        return 404, {"error": "item not found"}
    imdb, season, episode = item
    progress = float(body["progress"])
    user["playback"] = [p for p in user["playback"] if (p["imdb"], p["season"], p["episode"]) != item]
    if action == "start":
        user["watching"] = {"item": item, "action": "scrobble", "expires": time.time() + 3600}
    else:
        user["watching"] = None
        if action == "stop" and progress >= 80:
            user["history"].append(STATE.entry(imdb, season, episode, now(), "scrobble"))
            action = "scrobble"
        else:
            user["playback"].append({"id": STATE.new_id(), "imdb": imdb, "season": season, "episode": episode,
                                     "progress": progress, "paused_at": iso(now())})
            action = "pause"
    entry = {"imdb": imdb, "season": season, "episode": episode}
    return 201, {"id": STATE.new_id(), "action": action, "progress": progress, **{k: v for k, v in item_json(entry).items() if k != "type"}}


def checkin(user, body):
    watching = user["watching"]
    if watching and watching["expires"] > time.time():
        return 409, {"expires_at": iso(datetime.fromtimestamp(watching["expires"], timezone.utc))}
    item = playable(body)
    if item is None:
        return 404, {"error": "item not found"}
    user["watching"] = {"item": item, "action": "checkin", "expires": time.time() + 3600}
    entry = STATE.entry(*item, now(), "checkin")
    user["history"].append(entry)
    return 201, {"id": entry["id"], "watched_at": entry["watched_at"], **{k: v for k, v in item_json(entry).items() if k != "type"}}


def recommendations(user, kind, query):
    watched = {e["imdb"] for e in user["history"]}
    found = sorted((t for t in TITLES.values() if t["kind"] == kind and t["imdb"] not in watched and t["imdb"] not in user["hidden"]),
                   key=lambda t: (-t["rating"], t["name"]))
    return 200, [{kind: title_json(t)} for t in found[:int(query.get("limit", 10))]]


def list_json(index, spec):
    user = {"username": spec["user"], "name": spec["user"], "ids": {"slug": spec["user"]}}
    return {"name": spec["name"], "description": "", "privacy": "public", "type": "personal", "item_count": len(spec["items"]),
            "ids": {"trakt": index + 1, "slug": slug(spec["name"])}, "user": user}


def popular_lists(query):
    ranked = sorted(enumerate(CONFIG["lists"]), key=lambda pair: -pair[1]["likes"])
    return 200, [{"like_count": spec["likes"], "comment_count": spec["comments"], "list": list_json(i, spec),
                  "user": list_json(i, spec)["user"]} for i, spec in ranked[:int(query.get("limit", 10))]]


def list_items(user_id, list_id, types):
    spec = next((s for i, s in enumerate(CONFIG["lists"]) if s["user"] == user_id and list_id in (slug(s["name"]), str(i + 1))), None)
    if spec is None:
        return 404, {"error": "list not found"}
    wanted = {"movie": "movie", "show": "show"}
    kinds = {wanted[t] for t in types.split(",") if t in wanted}
    items = []
    for rank, imdb in enumerate(spec["items"], 1):
        title = TITLES.get(imdb)
        if title and title["kind"] in kinds:
            items.append({"rank": rank, "id": rank, "listed_at": "2024-01-01T00:00:00.000Z", "type": title["kind"], title["kind"]: title_json(title)})
    return 200, items


def account(request, parts, query, body, user, username):
    method = request.method
    if parts == ["users", "settings"] and method == "GET":
        return 200, {"user": {"username": username, "name": user["name"], "ids": {"slug": username}}}
    if len(parts) == 3 and parts[0] == "users" and parts[2] == "stats":
        other = STATE.users.get(username if parts[1] == "me" else parts[1])
        return (200, stats(other)) if other else (404, {"error": "user not found"})
    if parts == ["sync", "playback"] and method == "GET":
        return 200, [{"id": p["id"], "progress": p["progress"], "paused_at": p["paused_at"], **item_json(p)} for p in user["playback"]]
    if len(parts) == 3 and parts[:2] == ["sync", "playback"] and method == "DELETE":
        kept = [p for p in user["playback"] if str(p["id"]) != parts[2]]
        if len(kept) == len(user["playback"]):
            return 404, {"error": "playback not found"}
        user["playback"] = kept
        return 204, b""
    if parts[:2] == ["sync", "history"] and method == "GET" and len(parts) <= 3:
        kind = {"movies": "movie", "episodes": "episode"}.get(parts[2]) if len(parts) == 3 else None
        entries = [e for e in user["history"] if kind is None or item_json(e)["type"] == kind]
        return 200, history_json(entries, query)
    if len(parts) == 5 and parts[0] == "users" and parts[2:4] == ["history", "shows"]:
        title = lookup(parts[4])
        if title is None or title["kind"] != "show":
            return 404, {"error": "show not found"}
        return 200, history_json([e for e in user["history"] if e["imdb"] == title["imdb"]], query)
    if parts in (["sync", "history"], ["sync", "history", "remove"]) and method == "POST":
        found, missing = named_items(body)
        if len(parts) == 2:
            for imdb, season, episode, at in found:
                user["history"].append(STATE.entry(imdb, season, episode, parse_iso(at) if at else now(), "watch"))
            key = "added"
        else:
            targets = {(imdb, season, episode) for imdb, season, episode, _ in found}
            user["history"] = [e for e in user["history"] if (e["imdb"], e["season"], e["episode"]) not in targets]
            key = "deleted"
        counts = {"movies": sum(1 for f in found if f[1] is None), "episodes": sum(1 for f in found if f[1] is not None)}
        return 201 if key == "added" else 200, {key: counts, "not_found": {**missing, "seasons": [], "episodes": []}}
    if len(parts) == 2 and parts[0] == "scrobble" and parts[1] in ("start", "pause", "stop") and method == "POST":
        return scrobble(user, parts[1], body)
    if parts == ["checkin"] and method == "POST":
        return checkin(user, body)
    if len(parts) == 2 and parts[0] == "recommendations" and parts[1] in ("movies", "shows") and method == "GET":
        return recommendations(user, parts[1][:-1], query)
    if len(parts) == 3 and parts[0] == "recommendations" and method == "DELETE":
        title = lookup(parts[2])
        if title is None:
            return 404, {"error": "title not found"}
        user["hidden"].add(title["imdb"])
        return 204, b""
    return None


def handle(request):
    parts = request.path.strip("/").split("/")[1:]
    query = dict(parse_qsl(request.query))
    with LOCK:
        if parts == ["activate"] and request.method == "POST":
            return activate(request)
        if request.headers.get("trakt-api-key") != APP["client_id"]:
            return 403, {"error": "invalid api key"}
        body = body_of(request)
        if body is None:
            return 400, {"error": "invalid json"}
        if request.method == "POST" and parts[:1] == ["oauth"]:
            handler = {"device/code": lambda: device_code(request, body), "device/token": lambda: device_token(body),
                       "token": lambda: refresh_token(body), "revoke": lambda: revoke(body)}.get("/".join(parts[1:]))
            return handler() if handler else (404, {"error": "not found"})
        if parts == ["lists", "popular"] and request.method == "GET":
            return popular_lists(query)
        if len(parts) == 6 and parts[0] == "users" and parts[2] == "lists" and parts[4] == "items" and request.method == "GET":
            return list_items(parts[1], parts[3], parts[5])
        header = request.headers.get("Authorization") or ""
        token = STATE.tokens.get(header.removeprefix("Bearer ").strip())
        if token is None or token["created_at"] + token["expires_in"] < time.time():
            return 401, {"error": "invalid_token"}
        answer = account(request, parts, query, body, STATE.users[token["username"]], token["username"])
        return answer or (404, {"error": "not found"})
