# Stands in for the skip-time services, each answering from its file in data/skiptimes/:
# IntroDB (/introdb/segments?imdb_id=&season=&episode=, a movie's or episode's segments in
# seconds), ARM (/arm/ids?source=&id=, one anime's ids on the other services) and AniSkip
# (/aniskip/skip-times/<MyAnimeList id>/<episode>?types[]=..., the requested kinds of an episode).
# Unknown ids answer 404. AnimeSkip has its own stand-in, animeskip.py.
import json
import re
from pathlib import Path
from urllib.parse import parse_qs

DATA = {path.stem: json.loads(path.read_text()) for path in (Path(__file__).parent / "data" / "skiptimes").glob("*.json")}


def introdb(request, query):
    title = DATA["introdb"].get(query.get("imdb_id", [""])[0], {})
    key = ":".join(query[k][0] for k in ("season", "episode") if k in query)
    segments = title.get(key)
    if segments is None:
        return 404, {"error": "no segments"}
    body = {"imdb_id": query["imdb_id"][0], "season": None, "episode": None}
    if key:
        body["season"], body["episode"] = (int(n) for n in key.split(":"))
    for kind, (start, end) in segments.items():
        body[kind] = {"start_sec": start, "end_sec": end, "start_ms": int(start * 1000), "end_ms": int(end * 1000),
                      "confidence": 0.9, "submission_count": 3, "updated_at": "2024-01-01T00:00:00Z"}
    return 200, body


def arm(request, query):
    source, id_ = query.get("source", [""])[0], query.get("id", [""])[0]
    entry = next((e for e in DATA["arm"] if str(e.get(source)) == id_), None)
    return (200, entry) if entry else (404, {"error": "not found"})


def aniskip(request, query):
    match = re.fullmatch(r"/aniskip/skip-times/(\d+)/(\d+)", request.path)
    anime = match and DATA["aniskip"].get(match.group(1))
    if not anime or not 1 <= int(match.group(2)) <= anime["episodes"]:
        return 404, {"found": False, "results": [], "message": "No episode found", "statusCode": 404}
    results = [{"interval": {"startTime": anime[kind][0], "endTime": anime[kind][1]}, "skipType": kind,
                "skipId": f"{match.group(1)}-{match.group(2)}-{kind}", "episodeLength": 600}
               for kind in query.get("types[]", []) if kind in anime]
    return 200, {"found": bool(results), "results": results, "message": "Successfully found skip times", "statusCode": 200}


def handle(request):
    query = parse_qs(request.query)
    service = {"/introdb/segments": introdb, "/arm/ids": arm}.get(request.path)
    if service is None and request.path.startswith("/aniskip/"):
        service = aniskip
    return service(request, query) if service else (404, {"error": "not found"})
