# Stands in for RPDB (rating poster database) under /rpdb/: the key check (<key>/isValid) and
# posters (<key>/imdb/poster-default/<tt id>.jpg, <key>/tmdb/poster-default/<movie|series>-<id>.jpg).
# A poster is drawn from the request: a small PNG in a colour of the title's id, with a bar as
# long as the title's rating out of 10 (the stand-in addons' titles, data/addons/*.json) in the
# provider's colour (data/rpdb/rpdb.json). A wrong key answers 403, a title it doesn't know 404.
import json
import re
import struct
import zlib
from pathlib import Path

DATA = Path(__file__).parent / "data"
RATINGS = {imdb: rating for path in sorted((DATA / "addons").glob("*.json"))
           for kind in ("movie", "series") for imdb, _, _, rating, _ in json.loads(path.read_text()).get(kind, [])}
POSTER = re.compile(r"(imdb)/poster-default/(tt\d+)\.jpg|(tmdb)/poster-default/(movie|series)-(\d+)\.jpg")


def png(width, height, pixel):
    """A PNG of pixel(x, y) -> (r, g, b)."""
    rows = b"".join(b"\0" + bytes(c for x in range(width) for c in pixel(x, y)) for y in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def poster(path, bar_color):
    """The poster a provider's poster path names, with its rating bar in bar_color; None for unknown titles."""
    match = POSTER.fullmatch(path)
    if match is None:
        return None
    imdb = match.group(2) if match.group(1) else f"tt{int(match.group(5)):07d}"
    rating = RATINGS.get(imdb)
    if rating is None:
        return None
    seed = zlib.crc32(imdb.encode())
    base = (60 + seed % 120, 60 + seed // 7 % 120, 60 + seed // 49 % 120)
    filled = round(60 * rating / 10)
    return png(60, 90, lambda x, y: (bar_color if x < filled else (30, 30, 30)) if y >= 78 else base)


def service(name, check_path):
    """The handler of provider `name` under /<name>/: check_path(key) answers its key check."""
    config = json.loads((DATA / name / f"{name}.json").read_text())

    def handle(request):
        rest = request.path.strip("/").split("/", 1)[1] if "/" in request.path.strip("/") else ""
        key = next((k for k in config["apiKeys"] if rest == check_path(k) or rest.startswith(k + "/")), None)
        if key is None:
            return 403, {"error": "Invalid API key"}
        if rest == check_path(key):
            return 200, {"valid": True}
        image = poster(rest[len(key) + 1:], tuple(config["barColor"]))
        return (200, image) if image else (404, {"error": "Poster not found"})
    return handle


handle = service("rpdb", lambda key: f"{key}/isValid")
