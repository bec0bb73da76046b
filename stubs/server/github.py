# Stands in for GitHub's releases API and its release downloads, under /github/. The releases of
# each repository are in data/github/releases.json, their files beside it. Answers are computed
# from them: `repos/<owner>/<repo>/releases/latest` is the newest published release that is
# neither a draft nor a prerelease, with download URLs built from the request's Host header, and
# `<owner>/<repo>/releases/download/<tag>/<file>` serves an asset's bytes. The setting:
# `PATCH repos/<owner>/<repo>/releases/<id>` with {"draft": true} withdraws a release (kept in
# memory), so that the older one is the latest. Unknown repositories, releases and files answer
# GitHub's 404.
import json
from pathlib import Path

DATA = Path(__file__).parent / "data" / "github"
REPOS = json.loads((DATA / "releases.json").read_text())
NOT_FOUND = 404, {"message": "Not Found", "documentation_url": "https://docs.github.com/rest"}


def release_json(repo, release, host):
    return {"id": release["id"], "tag_name": release["tag_name"], "name": release["name"], "body": release["body"],
            "draft": release.get("draft", False), "prerelease": release.get("prerelease", False),
            "published_at": release["published_at"],
            "html_url": f"http://{host}/github/{repo}/releases/tag/{release['tag_name']}",
            "assets": [{"name": name, "size": (DATA / name).stat().st_size,
                        "browser_download_url": f"http://{host}/github/{repo}/releases/download/{release['tag_name']}/{name}"}
                       for name in release["assets"]]}


def handle(request):
    parts = request.path.strip("/").split("/")[1:]
    host = request.headers.get("Host")
    if len(parts) == 5 and parts[0] == "repos" and parts[3] == "releases":
        repo = "/".join(parts[1:3])
        releases = REPOS.get(repo)
        if releases is None:
            return NOT_FOUND
        if request.method == "PATCH":
            release = next((r for r in releases if str(r["id"]) == parts[4]), None)
            if release is None:
                return NOT_FOUND
            release.update({k: v for k, v in json.loads(request.body or b"{}").items() if k in ("draft", "prerelease")})
            return 200, release_json(repo, release, host)
        if parts[4] == "latest":
            published = [r for r in releases if not r.get("draft") and not r.get("prerelease")]
            if not published:
                return NOT_FOUND
            return 200, release_json(repo, max(published, key=lambda r: r["published_at"]), host)
    if len(parts) == 6 and parts[2:4] == ["releases", "download"]:
        release = next((r for r in REPOS.get("/".join(parts[:2]), []) if r["tag_name"] == parts[4]), None)
        if release is not None and parts[5] in release["assets"]:
            return 200, (DATA / parts[5]).read_bytes()
    return NOT_FOUND
