# Stands in for TopPosters under /topposters/: the key check (auth/verify/<key>) and posters in
# RPDB's path form (<key>/imdb/poster-default/<tt id>.jpg, ...), drawn as rpdb.py draws them, with
# the bar in TopPosters' colour (data/topposters/topposters.json). A wrong key answers 403.
import rpdb

handle = rpdb.service("topposters", lambda key: f"auth/verify/{key}")
