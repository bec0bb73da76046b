# A plain stand-in for the app's Supabase project (a sign-in service), under /supabase/. It answers
# the calls the app makes through supabase-kt and its sign-in function, keeping everything in memory:
# - functions/v1/tv-login/start and /poll: QR login sessions (codes follow a fixed sequence, so a
#   fresh server's first is always the same); `POST qr/approve?code=<code>&email=<email>` approves
#   one as a phone does, and the next poll hands over a session for that email's user (made on first
#   use).
# - auth/v1/user, auth/v1/logout (which ends the user's refresh tokens too) and
#   auth/v1/token?grant_type=refresh_token for those sessions.
# - rest/v1/rpc/<function>: the account's settings and secrets, its addons, sync codes with PINs
#   and the devices they link. A linked account reads and writes the data of the account it is
#   linked to.
# Every call needs the project's key in `apikey` (else 401); the RPCs need a signed-in user.
import json
import random
import secrets
import sys
import threading
from urllib.parse import parse_qsl

KEY = "anon"
CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
LOCK = threading.Lock()
QR_CODES = random.Random(20)
SYNC_CODES = random.Random(26)
USERS = {}  # email -> user
TOKENS = {}  # access token -> user id
REFRESH = {}  # refresh token -> user id
QR = {}  # code -> {"status", "user"}
SETTINGS = {}  # owner id -> {store: {key: value}}
SECRETS = {}  # owner id -> {(ref, type): payload}
ADDONS = {}  # owner id -> [{"url", "sortOrder"}]
SYNC = {}  # code -> {"owner", "pin"}
LINKS = {}  # linked user id -> {"owner", "deviceName"}
REVISION = {"n": 0}


def code(generator, length):
    return "".join(generator.choice(CODE_ALPHABET) for _ in range(length))


def user_json(user):
    return {"id": user["id"], "aud": "authenticated", "role": "authenticated", "email": user["email"]}


def session(user_id):
    access, refresh = secrets.token_hex(16), secrets.token_hex(16)
    TOKENS[access], REFRESH[refresh] = user_id, user_id
    user = next(u for u in USERS.values() if u["id"] == user_id)
    return {"access_token": access, "refresh_token": refresh, "expires_in": 3600, "token_type": "bearer",
            "user": user_json(user)}


def error(status, message, code="P0001"):
    return status, {"code": code, "message": message, "details": None, "hint": None}


def handle(request):
    query = dict(parse_qsl(request.query))
    path = request.path.removeprefix("/supabase/")
    body = json.loads(request.body or b"{}")
    with LOCK:
        if path == "qr/approve":  # the phone, signed in with the account
            entry = QR.get(query.get("code", ""))
            if entry is None or entry["status"] != "pending":
                return 404, {"error": "no pending sign-in with this code"}
            email = query.get("email", "viewer@example.com")
            user = USERS.setdefault(email, {"id": "user-%d" % (len(USERS) + 1), "email": email})
            entry.update(status="approved", user=user["id"])
            return 200, {"approved": True}
        if request.headers.get("apikey") != KEY:
            return 401, {"message": "Invalid API key"}
        if path == "functions/v1/tv-login/start":
            new = code(QR_CODES, 6)
            QR[new] = {"status": "pending", "user": None}
            host = request.headers.get("Host", "127.0.0.1")
            return 200, {"code": new, "url": f"http://{host}/supabase/qr?code={new}", "interval": 1}
        if path == "functions/v1/tv-login/poll":
            entry = QR.get(body.get("code"))
            if entry is None:
                return 404, {"error": "unknown code"}
            if entry["status"] != "approved":
                return 200, {"status": entry["status"]}
            entry["status"] = "used"
            return 200, dict(session(entry["user"]), status="approved")
        if path == "auth/v1/token" and query.get("grant_type") == "refresh_token":
            user_id = REFRESH.pop(body.get("refresh_token"), None)
            return (200, session(user_id)) if user_id else (400, {"error": "invalid_grant"})
        token = request.headers.get("Authorization", "").removeprefix("Bearer ")
        user_id = TOKENS.get(token)
        if user_id is None:
            return 401, {"code": "42501", "message": "not signed in"}
        if path == "auth/v1/user":
            return 200, user_json(next(u for u in USERS.values() if u["id"] == user_id))
        if path == "auth/v1/logout":
            TOKENS.pop(token, None)
            # The user's refresh tokens end too: an app started again on the same session refreshes nothing.
            for refresh in [r for r, owner in REFRESH.items() if owner == user_id]:
                del REFRESH[refresh]
            return 204, b""
        if path.startswith("rest/v1/rpc/"):
            return rpc(path.removeprefix("rest/v1/rpc/"), body, user_id)
    return 404, {"error": "not found"}


def rpc(function, body, user_id):
    owner = LINKS.get(user_id, {}).get("owner", user_id)
    if function == "sync_push_account_settings":
        stored = SETTINGS.setdefault(owner, {})
        changes = [f"{store}.{key}={value}" for store, values in body.get("p_settings", {}).items()
                   for key, value in values.items() if stored.get(store, {}).get(key) != value]
        stored.update(body.get("p_settings", {}))
        SECRETS.setdefault(owner, {}).update({(s["ref"], s["type"]): s.get("payload", {}) for s in body.get("p_secrets", [])})
        REVISION["n"] += 1
        if changes:
            email = next(u["email"] for u in USERS.values() if u["id"] == owner)
            shown = ", ".join(changes[:4]) + (f" and {len(changes) - 4} more" if len(changes) > 4 else "")
            print(f"== Supabase: settings of {email} stored: {shown}", file=sys.stderr, flush=True)
        return 200, [{"scope": "settings", "revision": REVISION["n"]}, {"scope": "secrets", "revision": REVISION["n"]}]
    if function == "sync_pull_account_snapshot":
        secrets_ = [{"ref": ref, "type": kind, "payload": payload} for (ref, kind), payload in SECRETS.get(owner, {}).items()]
        return 200, {"settings": SETTINGS.get(owner, {}), "secrets": secrets_}
    if function == "sync_push_addons":
        ADDONS[owner] = [{"url": a["url"], "sortOrder": a.get("sortOrder", 0)} for a in body.get("p_addons", [])]
        return 200, None
    if function == "sync_pull_addons":
        # Stored newest first: the app puts them in their sort order.
        return 200, list(reversed(ADDONS.get(owner, [])))
    if function == "sync_effective_owner":
        return 200, owner
    if function == "sync_generate_code":
        new = {"code": code(SYNC_CODES, 6), "pin": "%04d" % SYNC_CODES.randrange(10000)}
        SYNC[new["code"]] = {"owner": owner, "pin": new["pin"]}
        return 200, new
    if function == "sync_claim_code":
        entry = SYNC.get(body.get("p_code"))
        if entry is None:
            return error(404, "Unknown sync code", "P0002")
        if entry["pin"] != body.get("p_pin"):
            return error(400, "Wrong PIN")
        if entry["owner"] == user_id:
            return error(400, "This code belongs to this account")
        del SYNC[body["p_code"]]
        LINKS[user_id] = {"owner": entry["owner"], "deviceName": body.get("p_device_name") or "TV"}
        return 200, {"owner": entry["owner"]}
    if function == "sync_get_linked_devices":
        return 200, [{"userId": linked, "deviceName": link["deviceName"]} for linked, link in LINKS.items() if link["owner"] == owner]
    if function == "sync_unlink_device":
        if LINKS.get(body.get("p_device_user_id"), {}).get("owner") == owner:
            del LINKS[body["p_device_user_id"]]
        return 200, None
    return error(404, f"Could not find the function public.{function}", "PGRST202")
