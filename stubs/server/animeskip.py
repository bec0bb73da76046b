# Stands in for AnimeSkip's GraphQL API under /animeskip/graphql: findShowsByExternalId answers the
# shows of data/animeskip/animeskip.json whose id on the asked service (its lowercased name, e.g.
# "anilist") is the asked one, findEpisodesByShowId a show's episodes (season 1), each with the
# show's timestamps. A client id (X-Client-ID) it does not list answers 401, another query 400.
import json
from pathlib import Path

DATA = json.loads((Path(__file__).parent / "data" / "animeskip" / "animeskip.json").read_text())


def handle(request):
    if request.path != "/animeskip/graphql":
        return 404, {"error": "not found"}
    if request.headers.get("X-Client-ID") not in DATA["clientIds"]:
        return 401, {"errors": [{"message": "Invalid client id"}]}
    body = json.loads(request.body or b"{}")
    variables = body.get("variables", {})
    if "findShowsByExternalId" in body.get("query", ""):
        service = variables.get("service", "").lower()
        found = [{"id": show["id"]} for show in DATA["shows"] if str(show.get(service)) == variables.get("serviceId")]
        return 200, {"data": {"findShowsByExternalId": found}}
    if "findEpisodesByShowId" in body.get("query", ""):
        show = next((s for s in DATA["shows"] if s["id"] == variables.get("showId")), None)
        if show is None:
            return 200, {"data": None, "errors": [{"message": "Show not found"}]}
        stamps = [{"at": at, "type": {"name": name}} for at, name in show["timestamps"]]
        return 200, {"data": {"findEpisodesByShowId": [{"season": "1", "number": str(n), "timestamps": stamps}
                                                        for n in range(1, show["episodes"] + 1)]}}
    return 400, {"errors": [{"message": "Unknown query"}]}
