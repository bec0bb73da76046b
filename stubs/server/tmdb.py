# Stands in for TMDB's API (v3) under /tmdb/, for the stand-in addons' titles (data/addons/*.json)
# and the people, collections and extra movies of data/tmdb/tmdb.json. A title's TMDB id is the
# number of its IMDb id (tt1000001 is movie 1000001); addon ids of other kinds are unknown here.
# Every answer is computed from the request and that data: find by IMDb id, details, credits,
# images (filtered by include_image_language), release dates or content ratings (by first genre),
# recommendations (same kind sharing a genre, best rated first), external ids, collections, people
# and their combined credits. A missing or wrong api_key answers 401, an unknown id 404, as TMDB
# does. Movies listed as "unreleased" come out 400 days after today.
import json
from datetime import date, timedelta
from pathlib import Path
from urllib.parse import parse_qs

DATA = Path(__file__).parent / "data"
TMDB = json.loads((DATA / "tmdb" / "tmdb.json").read_text())
UNAUTHORIZED = 401, {"success": False, "status_code": 7, "status_message": "Invalid API key: You must be granted a valid key."}
NOT_FOUND = 404, {"success": False, "status_code": 34, "status_message": "The resource you requested could not be found."}


def load_titles():
    titles = {}
    for path in sorted((DATA / "addons").glob("*.json")):
        addon = json.loads(path.read_text())
        for kind in ("movie", "series"):
            for imdb, name, year, rating, genres in addon.get(kind, []):
                if imdb.startswith("tt"):
                    last = year + len(addon["seasons"]) - 1
                    titles[imdb] = {"kind": "tv" if kind == "series" else "movie", "name": name, "rating": rating, "genres": genres,
                                    "date": f"{year}-03-15" if kind == "movie" else f"{year}-09-01", "last": f"{last}-12-01"}
    for imdb, name, released, rating, genres in TMDB["extraMovies"]:
        released = (date.today() + timedelta(days=400)).isoformat() if released == "unreleased" else released
        titles[imdb] = {"kind": "movie", "name": name, "rating": rating, "genres": genres, "date": released, "last": released}
    for imdb, title in titles.items():
        title.update(imdb=imdb, id=int(imdb[2:]))
    return titles


TITLES = load_titles()
BY_ID = {(t["kind"], t["id"]): t for t in TITLES.values()}
PEOPLE = {p["id"]: p for p in TMDB["people"]}
GENRE_IDS = {name: 100 + i for i, name in enumerate(sorted({g for t in TITLES.values() for g in t["genres"]}))}


def collection_of(title):
    return next((c for c in TMDB["collections"] if title["imdb"] in c["parts"]), None)


def summary(title):
    """What lists (find, recommendations, credits) tell of a title."""
    name_key, date_key = ("title", "release_date") if title["kind"] == "movie" else ("name", "first_air_date")
    return {"id": title["id"], "media_type": title["kind"], name_key: title["name"], "original_" + name_key: title["name"],
            "overview": f"{title['name']}, as TMDB describes it: {' and '.join(title['genres']).lower()}.", date_key: title["date"],
            "poster_path": f"/{title['id']}-poster.jpg", "backdrop_path": f"/{title['id']}-backdrop.jpg",
            "original_language": "en", "vote_average": title["rating"], "vote_count": int(title["rating"] * 120)}


def credits_of(title, role):
    """(person, credit) for each of the person's `role` ("cast" or "crew") credits in the title, in the data's order."""
    return [(p, c) for p in TMDB["people"] for c in p.get(role, []) if c[0] == title["imdb"]]


def details(title):
    body = summary(title)
    del body["media_type"]
    body.update(imdb_id=title["imdb"], genres=[{"id": GENRE_IDS[g], "name": g} for g in title["genres"]], status="Released")
    if title["kind"] == "movie":
        body["runtime"] = 95 + title["id"] % 40
        part_of = collection_of(title)
        if part_of:
            body["belongs_to_collection"] = {"id": part_of["id"], "name": part_of["name"]}
    else:
        body.update(last_air_date=title["last"], status="Ended", episode_run_time=[45],
                    created_by=[{"id": p["id"], "name": p["name"]} for p, c in credits_of(title, "crew") if c[1] == "Creator"])
    return body


def credits(title):
    cast = [{"id": p["id"], "name": p["name"], "character": c[1], "order": i, "profile_path": f"/person-{p['id']}.jpg"}
            for i, (p, c) in enumerate(credits_of(title, "cast"))]
    crew = [{"id": p["id"], "name": p["name"], "job": c[1], "department": p["known_for_department"]}
            for p, c in credits_of(title, "crew") if c[1] != "Creator"]
    return {"id": title["id"], "cast": cast, "crew": crew}


def images(title, query):
    wanted = query.get("include_image_language", [None])[0]
    wanted = None if wanted is None else wanted.split(",")

    def kept(kind, langs):
        return [{"file_path": f"/{title['id']}-{kind}-{lang or 'textless'}.jpg", "iso_639_1": lang, "width": 1280}
                for lang in langs if wanted is None or (lang or "null") in wanted]
    return {"id": title["id"], "backdrops": kept("backdrop", [None, "en", "de"]), "logos": kept("logo", ["de", "en"]),
            "posters": kept("poster", ["en", "de"])}


def ratings(title):
    genre = title["genres"][0]
    if title["kind"] == "movie":
        return {"id": title["id"], "results": [{"iso_3166_1": country, "release_dates": [{"certification": by_genre[genre], "type": 3}]}
                                               for country, by_genre in TMDB["certifications"].items()]}
    return {"id": title["id"], "results": [{"iso_3166_1": country, "rating": by_genre[genre]} for country, by_genre in TMDB["tvRatings"].items()]}


def recommendations(title):
    similar = [t for t in TITLES.values() if t["kind"] == title["kind"] and t is not title and set(t["genres"]) & set(title["genres"])]
    results = [summary(t) for t in sorted(similar, key=lambda t: -t["rating"])[:6]]
    return {"page": 1, "results": results, "total_pages": 1, "total_results": len(results)}


def person(p):
    return {"id": p["id"], "name": p["name"], "biography": p["biography"], "birthday": p.get("birthday"), "deathday": p.get("deathday"),
            "place_of_birth": p.get("place_of_birth"), "known_for_department": p["known_for_department"],
            "profile_path": f"/person-{p['id']}.jpg", "also_known_as": [], "imdb_id": f"nm{p['id']:07d}"}


def combined_credits(p):
    def entry(imdb, key, value):
        return dict(summary(TITLES[imdb]), **{key: value})
    return {"id": p["id"], "cast": [entry(imdb, "character", role) for imdb, role in p.get("cast", [])],
            "crew": [entry(imdb, "job", job) for imdb, job in p.get("crew", [])]}


TITLE_RESOURCES = {None: details, "credits": credits, "images": images, "release_dates": ratings, "content_ratings": ratings,
                   "recommendations": recommendations, "external_ids": lambda t: {"id": t["id"], "imdb_id": t["imdb"]}}


def handle(request):
    """GET /tmdb/<TMDB v3 path>?api_key=…"""
    query = parse_qs(request.query)
    if query.get("api_key", [None])[0] not in TMDB["apiKeys"]:
        return UNAUTHORIZED
    parts = request.path.strip("/").split("/")[1:]
    if parts == ["authentication"]:
        return 200, {"success": True, "status_code": 1, "status_message": "Success."}
    if len(parts) == 2 and parts[0] == "find":
        title = TITLES.get(parts[1]) if query.get("external_source") == ["imdb_id"] else None
        return 200, {kind + "_results": [summary(title)] if title and title["kind"] == kind else [] for kind in ("movie", "tv")}
    if len(parts) in (2, 3) and parts[0] in ("movie", "tv") and parts[1].isdigit():
        title = BY_ID.get((parts[0], int(parts[1])))
        resource = TITLE_RESOURCES.get(parts[2] if len(parts) == 3 else None)
        if title is None or resource is None or parts[-1] == {"movie": "content_ratings", "tv": "release_dates"}[parts[0]]:
            return NOT_FOUND
        return 200, resource(title, query) if resource is images else resource(title)
    if len(parts) == 2 and parts[0] == "collection" and parts[1].isdigit():
        found = next((c for c in TMDB["collections"] if c["id"] == int(parts[1])), None)
        if found is None:
            return NOT_FOUND
        return 200, {"id": found["id"], "name": found["name"], "overview": f"The {found['name']}.",
                     "parts": [summary(TITLES[imdb]) for imdb in found["parts"]]}
    if len(parts) in (2, 3) and parts[0] == "person" and parts[1].isdigit() and parts[2:] in ([], ["combined_credits"]):
        found = PEOPLE.get(int(parts[1]))
        if found is None:
            return NOT_FOUND
        return 200, combined_credits(found) if parts[2:] else person(found)
    return NOT_FOUND
