# Stands in for Gemini's API (generativelanguage.googleapis.com) under /gemini/: generateContent,
# with the key in the x-goog-api-key header ("gemini-stub-key"; another answers 400, as Gemini
# does). It translates subtitle lines as the app asks for them: the prompt names the language
# ("... into Spanish.") and ends with a JSON array of lines. A line found among the media
# stand-in's subtitle lines (data/media/lines.json) becomes the same line in that language; others
# stay as they are. The answer's text is the JSON array of the translated lines.
import json
import re

from media import LINES

KEY = "gemini-stub-key"


def error(status, code, message):
    return status, {"error": {"code": status, "message": message, "status": code}}


def translate(text, into):
    for lang in LINES.values():
        if into and text in lang["lines"]:
            return into[lang["lines"].index(text)]
    return text


def handle(request):
    """POST /gemini/v1beta/models/<model>:generateContent"""
    if not request.path.endswith(":generateContent"):
        return error(404, "NOT_FOUND", "Method not found.")
    if request.headers.get("x-goog-api-key") != KEY:
        return error(400, "INVALID_ARGUMENT", "API key not valid. Please pass a valid API key.")
    try:
        prompt = json.loads(request.body)["contents"][0]["parts"][0]["text"]
        target = re.search(r"into (\w+)\.", prompt).group(1)
        lines = json.loads(prompt[prompt.index("\n[") + 1:])
    except (ValueError, KeyError, IndexError, TypeError, AttributeError):
        return error(400, "INVALID_ARGUMENT", "Invalid JSON payload received.")
    into = next((lang["lines"] for lang in LINES.values() if lang["name"] == target), None)
    answer = json.dumps([translate(line, into) for line in lines], ensure_ascii=False)
    return 200, {"candidates": [{"content": {"role": "model", "parts": [{"text": answer}]}, "finishReason": "STOP"}]}
