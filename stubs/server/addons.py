# Stands in for Stremio-protocol addons: each data/addons/<name>.json is one addon, served under
# /addons/<name>/ (manifest.json, catalog, meta, stream, subtitles). Every answer is computed from
# the request and that file: catalog filters (genre, search) and 20-item pages (skip), ids, and
# media/image URLs built from the request's Host header. Episodes are released a season a year
# from the series' first year; those listed under "unreleased" come out a year after today. Unknown addons, resources, catalogs and
# ids answer 404; catalogs listed under "failing" answer 500, and so do streams of the titles under
# "failingStreams". An addon's streams are its "releases" of the title, which may be another
# addon's: release names built from the title, year or episode, quality and tags; a "shared"
# release is the same file at every addon, a "mismatch" one names another year or episode. Titles
# under "embeddedStreams" carry a stream in their meta.
import json
from datetime import date, timedelta
from pathlib import Path
from urllib.parse import parse_qsl, unquote

PAGE = 20
DATA = Path(__file__).parent / "data" / "addons"


def load(path):
    addon = json.loads(path.read_text())
    addon["items"] = [{"id": id_, "type": kind, "name": name, "year": year, "rating": rating, "genres": genres}
                      for kind in ("movie", "series") for id_, name, year, rating, genres in addon.get(kind, [])]
    addon["by_id"] = {item["id"]: item for item in addon["items"]}
    return addon


ADDONS = {path.stem: load(path) for path in sorted(DATA.glob("*.json"))}


def not_found(what):
    return 404, {"error": f"{what} not found"}


def preview(addon, item, host):
    image = f"http://{host}/images/{item['id'].replace(':', '-')}"
    first = item["year"]
    last = first + len(addon["seasons"]) - 1 if item["type"] == "series" else first
    kind = "series" if item["type"] == "series" else "film"
    return {"id": item["id"], "type": item["type"], "name": item["name"],
            "poster": image + ".png", "posterShape": "poster",
            "background": image + "-background.png", "logo": image + "-logo.png",
            "description": f"{item['name']}: {' / '.join(item['genres']).lower()} {kind} from {first}.",
            "releaseInfo": str(first) if last == first else f"{first}-{last}",
            "imdbRating": f"{item['rating']:.1f}", "genres": item["genres"]}


def videos(addon, item, host):
    titles, out = addon["episodeTitles"], []
    for season, count in enumerate(addon["seasons"], 1):
        for episode in range(1, count + 1):
            vid = f"{item['id']}:{season}:{episode}"
            title = titles[len(out) % len(titles)]
            released = (date.today() + timedelta(days=365) if vid in addon.get("unreleased", [])
                        else date(item["year"] + season - 1, 2 * episode + 1, 1))
            out.append({"id": vid, "title": title, "season": season, "episode": episode,
                        "released": f"{released.isoformat()}T00:00:00.000Z",
                        "thumbnail": f"http://{host}/images/{vid.replace(':', '-')}.png",
                        "overview": f"Season {season}, episode {episode} of {item['name']}: {title}."})
    return out


def offers(manifest, resource, type_, id_):
    """Whether the manifest lists `resource` for this type and (except catalogs) this id prefix."""
    for entry in manifest["resources"]:
        entry = entry if isinstance(entry, dict) else {"name": entry}
        if entry["name"] == resource:
            prefixes = tuple(entry.get("idPrefixes", manifest.get("idPrefixes")) or ("",))
            return type_ in entry.get("types", manifest["types"]) and (resource == "catalog" or id_.startswith(prefixes))
    return False


def catalog(addon, type_, cid, extra, host):
    spec = next((c for c in addon["manifest"]["catalogs"] if (c["type"], c["id"]) == (type_, cid)), None)
    if spec is None:
        return not_found("catalog")
    if f"{type_}/{cid}" in addon["failing"]:
        return 500, {"error": f"catalog {type_}/{cid} fails on purpose"}
    declared = {e["name"]: e for e in spec.get("extra", [])}
    missing = [name for name, e in declared.items() if e.get("isRequired") and name not in extra]
    if missing:
        return 400, {"error": f"missing required extra: {', '.join(missing)}"}
    extra = {k: v for k, v in extra.items() if k in declared}  # undeclared extras are ignored
    try:
        skip = int(extra.get("skip", 0))
    except ValueError:
        return 400, {"error": "skip must be an integer"}
    if skip < 0:
        return 400, {"error": "skip must not be negative"}
    search = extra.get("search", "").strip().casefold()
    found = [item for item in addon["items"] if item["type"] == type_
             and search in item["name"].casefold()
             and ("genre" not in extra or extra["genre"] in item["genres"])]
    return 200, {"metas": [preview(addon, item, host) for item in found[skip:skip + PAGE]]}


def meta(addon, type_, id_, extra, host):
    item = addon["by_id"].get(id_)
    if item is None or item["type"] != type_:
        return not_found("meta")
    body = preview(addon, item, host)
    if type_ == "series":
        body["videos"] = videos(addon, item, host)
    elif id_ in addon.get("embeddedStreams", []):
        body["videos"] = [{"id": id_, "title": item["name"], "released": f"{item['year']}-01-01T00:00:00.000Z",
                           "streams": [{"title": f"{item['name']} (free screening)",
                                        "url": f"http://{host}/media/{id_}-embedded.mp4"}]}]
    return 200, {"meta": body}


def playable(addon, type_, id_, owners=None):
    """(item, label, episode) for a movie id or a series episode id `<series id>:<season>:<episode>`
    of this addon (or of any of `owners`), else None."""
    base, season, episode = (id_, "", "") if type_ == "movie" else (id_.rsplit(":", 2) + ["", ""])[:3]
    owner = next((a for a in (owners or [addon]) if base in a["by_id"]), None)
    item = owner and owner["by_id"][base]
    if item is None or item["type"] != type_:
        return None
    if type_ == "movie":
        return item, f"{item['name']} ({item['year']})", None
    if season.isdigit() and episode.isdigit():
        season, episode = int(season), int(episode)
        if 1 <= season <= len(owner["seasons"]) and 1 <= episode <= owner["seasons"][season - 1]:
            return item, f"{item['name']} S{season:02d}E{episode:02d}", (season, episode)
    return None


def stream(addon, type_, id_, extra, host):
    found = playable(addon, type_, id_, [addon] + list(ADDONS.values()))
    if found is None:
        return not_found("stream")
    if f"{type_}/{id_}" in addon.get("failingStreams", []):
        return 500, {"error": f"streams of {type_}/{id_} fail on purpose"}
    item, _, episode = found
    title = "".join(c if c.isalnum() else "." for c in item["name"]).strip(".")
    out = []
    for release in addon["releases"]:
        shift = 1 if release.get("mismatch") else 0
        when = f"{item['year'] + 12 * shift}" if episode is None else f"S{episode[0]:02d}E{episode[1] + shift:02d}"
        name = f"{title}.{when}.{release['quality']}.{release['tags']}"
        where = "shared" if release.get("shared") else addon["manifest"]["id"]
        out.append({"name": f"{addon['manifest']['name']}\n{release['quality']}",
                    "title": f"{name}\n{release['size']} GB",
                    "url": f"http://{host}/media/{where}/{name}.mp4",
                    "behaviorHints": {"bingeGroup": f"{addon['manifest']['id']}-{release['quality']}",
                                      "filename": f"{name}.mkv", "videoSize": int(release["size"] * 2 ** 30)}})
    return 200, {"streams": out}


def subtitles(addon, type_, id_, extra, host):
    if playable(addon, type_, id_) is None:
        return not_found("subtitles")
    file = id_.replace(":", "-")
    return 200, {"subtitles": [{"id": f"{file}-{lang}", "url": f"http://{host}/media/{file}.{lang}.srt", "lang": lang}
                               for lang in addon["subtitleLangs"]]}


RESOURCES = {"catalog": catalog, "meta": meta, "stream": stream, "subtitles": subtitles}


def handle(request):
    """GET /addons/<name>/manifest.json or /addons/<name>/<resource>/<type>/<id>[/<extra>].json"""
    parts = request.path.split("/")[2:]
    addon = ADDONS.get(parts[0]) if parts else None
    if addon is None:
        return not_found("addon")
    rest = parts[1:]
    if rest == ["manifest.json"]:
        return 200, addon["manifest"]
    if len(rest) not in (3, 4) or not rest[-1].endswith(".json") or rest[0] not in RESOURCES:
        return not_found("resource")
    resource, type_ = rest[0], unquote(rest[1])
    id_ = unquote(rest[2].removesuffix(".json") if len(rest) == 3 else rest[2])
    extra = dict(parse_qsl(request.query))
    if len(rest) == 4:
        extra.update(parse_qsl(rest[3].removesuffix(".json")))
    if not offers(addon["manifest"], resource, type_, id_):
        return not_found(resource)
    return RESOURCES[resource](addon, type_, id_, extra, request.headers.get("Host") or "127.0.0.1")
