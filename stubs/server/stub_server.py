#!/usr/bin/env python3
"""Stand-in for the remote services the app calls (see stubs/README.md), on 127.0.0.1 only.

Every service lives under its own path (/tmdb/, /trakt/, /supabase/, ...), the way the app's
`valvorio.services.url` setting addresses them. Each answer is computed from the request and
the small data files beside this script.

    python3 stubs/server/stub_server.py [--port N]    # prints "LISTENING <port>" once ready
"""
import argparse
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

import addons
import animeskip
import gemini
import github
import media
import skiptimes
import supabase
import mdblist
import rpdb
import tmdb
import trakt
import topposters

ROUTES = []  # (method, path prefix, handler(request) -> (status, body))


def route(method, prefix):
    def register(handler):
        ROUTES.append((method, prefix, handler))
        return handler
    return register


class Request:
    def __init__(self, method, path, query, headers, body):
        self.method, self.path, self.query, self.headers, self.body = method, path, query, headers, body


@route("GET", "/health")
def health(request):
    return 200, {"status": "ok"}


route("GET", "/addons")(addons.handle)  # Stremio-protocol addons, see addons.py
route("GET", "/github")(github.handle)  # GitHub releases and their files, see github.py
route("PATCH", "/github")(github.handle)
route("GET", "/media")(media.handle)  # the one small video behind every stream, see media.py
for prefix in ("/introdb", "/arm", "/aniskip"):  # skip times, see skiptimes.py
    route("GET", prefix)(skiptimes.handle)
route("GET", "/tmdb")(tmdb.handle)  # TMDB's API, see tmdb.py
for method in ("GET", "POST", "PUT", "DELETE"):
    route(method, "/trakt")(trakt.handle)  # Trakt's API, see trakt.py
route("GET", "/mdblist")(mdblist.handle)  # MDBList's API, see mdblist.py
route("POST", "/mdblist")(mdblist.handle)
route("GET", "/rpdb")(rpdb.handle)  # RPDB's key check and posters, see rpdb.py
route("GET", "/topposters")(topposters.handle)  # TopPosters' key check and posters, see topposters.py
route("POST", "/animeskip")(animeskip.handle)  # AnimeSkip's GraphQL API, see animeskip.py
for method in ("GET", "POST"):
    route(method, "/supabase")(supabase.handle)  # the account's sign-in and sync, see supabase.py
route("POST", "/gemini")(gemini.handle)  # Gemini's generateContent, translating subtitles, see gemini.py


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        parts = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        request = Request(self.command, parts.path, parts.query, self.headers, body)
        for method, prefix, handler in ROUTES:
            if method == self.command and (parts.path == prefix or parts.path.startswith(prefix.rstrip("/") + "/")):
                status, payload = handler(request)
                break
        else:
            status, payload = 404, {"error": "not found"}
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=0)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(f"LISTENING {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
