# Stands in for MDBList's API under /mdblist/: the key's user (user), its lists (lists/user), the
# top lists (lists/top: those with likes, most liked first), a list by "user/slug" (lists/<user>/
# <slug>), a list's items by id or path (.../items, movies and shows apart, paged by limit and
# offset) and ratings (POST rating/<movie|show>/<source> with {"ids", "provider": "imdb"|"tmdb"}).
# Lists are in data/mdblist/mdblist.json: their items are given, or computed from the stand-in
# addons' titles (data/addons/*.json) by genre, year ("before") and rating ("below"), best rated
# first. A title's TMDB id is its IMDb number, as in tmdb.py; each source's rating is computed
# from the title's own. A missing or wrong apikey answers 401, an unknown list 404.
import json
from pathlib import Path
from urllib.parse import parse_qs

DATA = Path(__file__).parent / "data"
MDBLIST = json.loads((DATA / "mdblist" / "mdblist.json").read_text())
UNAUTHORIZED = 401, {"error": "Invalid API key!"}
NOT_FOUND = 404, {"error": "List not found"}


def load_titles():
    titles = {}
    for path in sorted((DATA / "addons").glob("*.json")):
        addon = json.loads(path.read_text())
        for kind in ("movie", "series"):
            for imdb, name, year, rating, genres in addon.get(kind, []):
                if imdb.startswith("tt"):
                    titles[imdb] = {"imdb": imdb, "tmdb": int(imdb[2:]), "mediatype": "show" if kind == "series" else "movie",
                                    "name": name, "year": year, "rating": rating, "genres": genres}
    return titles


TITLES = load_titles()
# Each source's rating of a title rated r (out of 10), on that source's scale.
SOURCES = {"imdb": lambda r: r, "tmdb": lambda r: round(r * 10 - 3), "trakt": lambda r: round(r * 10 - 1),
           "letterboxd": lambda r: round(r / 2 - 0.3, 1), "tomatoes": lambda r: min(100, round(r * 11 - 2)),
           "popcorn": lambda r: min(100, round(r * 10 + 4)), "metacritic": lambda r: round(r * 9 + 2)}


def describe(lst):
    return {"id": lst["id"], "name": lst["name"], "slug": lst["slug"], "user_name": lst["user"], "mediatype": lst["mediatype"],
            "likes": lst.get("likes", 0), "items": len(titles_of(lst))}


def titles_of(lst):
    if "items" in lst:
        return [TITLES[imdb] for imdb in lst["items"]]
    found = [t for t in TITLES.values() if t["mediatype"] == lst["mediatype"] and ("genre" not in lst or lst["genre"] in t["genres"])
             and t["year"] < lst.get("before", 10000) and t["rating"] < lst.get("below", 11)]
    return sorted(found, key=lambda t: -t["rating"])


def items(lst, query, host):
    offset, limit = int(query.get("offset", ["0"])[0]), int(query.get("limit", ["100"])[0])
    page = [(rank, t) for rank, t in enumerate(titles_of(lst), 1)][offset:offset + limit]
    entries = [{"id": t["tmdb"], "rank": rank, "adult": 0, "title": t["name"], "imdb_id": t["imdb"], "mediatype": t["mediatype"],
                "release_year": t["year"], "poster": f"http://{host}/images/{t['imdb']}.png"} for rank, t in page]
    return {"movies": [e for e in entries if e["mediatype"] == "movie"], "shows": [e for e in entries if e["mediatype"] == "show"]}


def ratings(mediatype, source, body):
    request = json.loads(body or b"{}")
    by_tmdb = request.get("provider") == "tmdb"
    results = []
    for id_ in request.get("ids", []):
        imdb = f"tt{int(id_):07d}" if by_tmdb and str(id_).isdigit() else str(id_)
        title = TITLES.get(imdb)
        rated = title is not None and title["mediatype"] == mediatype
        results.append({"id": id_, "rating": SOURCES[source](title["rating"]) if rated else None})
    return {"ratings": results, "mediatype": mediatype, "return_rating": source}


def handle(request):
    """/mdblist/<path>?apikey=…"""
    query = parse_qs(request.query)
    user = MDBLIST["users"].get(query.get("apikey", [None])[0])
    if user is None:
        return UNAUTHORIZED
    parts = request.path.strip("/").split("/")[1:]
    if request.method == "POST":
        if len(parts) == 3 and parts[0] == "rating" and parts[1] in ("movie", "show") and parts[2] in SOURCES:
            return 200, ratings(parts[1], parts[2], request.body)
        return NOT_FOUND
    if parts == ["user"]:
        return 200, {"user_id": sorted(MDBLIST["users"].values()).index(user) + 1, "username": user, "patron_status": "none",
                     "api_requests": 1000, "api_requests_count": 1}
    if parts == ["lists", "user"]:
        return 200, [describe(lst) for lst in MDBLIST["lists"] if lst["user"] == user]
    if parts == ["lists", "top"]:
        return 200, [describe(lst) for lst in sorted(MDBLIST["lists"], key=lambda lst: -lst.get("likes", 0)) if lst.get("likes")]
    wanted, want_items = parts[1:], parts[-1:] == ["items"]
    if want_items:
        wanted = wanted[:-1]
    if parts[:1] == ["lists"] and len(wanted) in (1, 2):
        found = next((lst for lst in MDBLIST["lists"] if [str(lst["id"])] == wanted or [lst["user"], lst["slug"]] == wanted), None)
        if found is None:
            return NOT_FOUND
        return 200, items(found, query, request.headers.get("Host") or "127.0.0.1") if want_items else [describe(found)]
    return NOT_FOUND
