#!/usr/bin/env python3
"""Writes pom.xml from tools/pom.template.xml and tools/androidx.lock.

Lock lines are group:artifact:version:kind[:scope], kind one of
  aar  an Android library: its classes go on the class path (see prepare-android.groovy)
  jar  a plain library
  pin  a version only, for both the jar and the aar type
  bom  a BOM imported into dependencyManagement
scope is compile (default) or test; provided is allowed for jars.
The androidx POMs name aar-only artifacts without a type, so every aar also gets a
system-scoped jar entry that points at an empty jar.
"""
import os

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
EMPTY = "${maven.multiModuleProjectDirectory}/tools/empty.jar"


def dep(g, a, v=None, type_=None, scope=None, path=None):
    parts = [f"<groupId>{g}</groupId>", f"<artifactId>{a}</artifactId>"]
    if v:
        parts.append(f"<version>{v}</version>")
    if type_:
        parts.append(f"<type>{type_}</type>")
    if scope:
        parts.append(f"<scope>{scope}</scope>")
    if path:
        parts.append(f"<systemPath>{path}</systemPath>")
    return "      <dependency>" + "".join(parts) + "</dependency>"


def main():
    managed, deps = [], []
    with open(os.path.join(ROOT, "tools", "androidx.lock")) as lock:
        entries = [l.split("#", 1)[0].strip().split(":") for l in lock if l.split("#", 1)[0].strip()]
    aars = {(e[0], e[1]) for e in entries if e[3] == "aar"}
    for g, a, v, kind, *rest in entries:
        scope = rest[0] if rest else "compile"
        if kind == "bom":
            managed.append(dep(g, a, v, "pom", "import"))
        elif kind == "pin":
            if (g, a) not in aars:  # an aar line already fixes the version
                managed.append(dep(g, a, v))
                managed.append(dep(g, a, v, "aar"))
        elif kind == "aar":
            managed.append(dep(g, a, v, "aar"))
            managed.append(dep(g, a, v, scope="system", path=EMPTY))
            deps.append(dep(g, a, type_="aar", scope=scope))
        elif kind == "jar":
            managed.append(dep(g, a, v))
            deps.append(dep(g, a, scope=scope))
        else:
            raise SystemExit(f"unknown kind {kind} for {g}:{a}")
    with open(os.path.join(ROOT, "tools", "pom.template.xml")) as f:
        pom = f.read()
    pom = pom.replace("<!-- MANAGED -->", "\n".join(managed).strip())
    pom = pom.replace("<!-- DEPENDENCIES -->", "\n".join(deps).strip())
    with open(os.path.join(ROOT, "pom.xml"), "w") as f:
        f.write(pom)


if __name__ == "__main__":
    main()
