#!/usr/bin/env python3
"""Grows tools/androidx.lock until Maven resolves the whole test class path.

Each round regenerates pom.xml, runs `mvn dependency:resolve` and reads the error:
- an aar-only artifact asked for as a jar becomes an `aar` line;
- a conflict between hard version ranges pins every artifact of the conflicting
  group named in the message to the highest version given there.
Then `mvn dependency:list` adds an `aar` line for every aar on the class path that
the lock does not name, since only declared aars get their classes on the class path.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LOCK = os.path.join(ROOT, "tools", "androidx.lock")


def vkey(v):
    return [int(p) if p.isdigit() else p for p in re.split(r"[.-]", v)]


def lock_entries():
    out = {}
    for line in open(LOCK):
        line = line.split("#", 1)[0].strip()
        if line:
            g, a, v, kind, *_ = line.split(":")
            out.setdefault((g, a), []).append(kind)
    return out


def add(lines):
    with open(LOCK, "a") as f:
        for l in lines:
            print("  +", l)
            f.write(l + "\n")


def mvn(*args):
    subprocess.run([sys.executable, os.path.join(ROOT, "tools", "genpom.py")], check=True)
    r = subprocess.run(["mvn", "-B", *args], cwd=ROOT, capture_output=True, text=True)
    return r.returncode, r.stdout + r.stderr


def main():
    for _ in range(80):
        rc, out = mvn("dependency:resolve")
        if rc == 0:
            break
        known = lock_entries()
        missing = set(re.findall(r"Could not find artifact ([\w.\-]+):([\w.\-]+):jar:([\w.\-]+)", out))
        m = re.search(r"The following artifacts could not be resolved: (.*?): [\w.\-]+:[\w.\-]+:\w+:[\w.\-]+ (?:was|could)", out)
        if m:
            missing |= set(re.findall(r"([\w.\-]+):([\w.\-]+):jar:([\w.\-]+)", m.group(1)))
        if missing:
            add(f"{g}:{a}:{v}:aar" for g, a, v in sorted(missing) if "aar" not in known.get((g, a), []))
            continue
        m = re.search(r"Could not resolve version conflict among \[(.*)\]", out)
        if not m:
            print(out[-4000:])
            sys.exit(1)
        chain = m.group(1)
        conflict = re.findall(r"-> ([\w.\-]+):([\w.\-]+):\w+:[\[(]?([\w.\-]+)", chain)
        target_group = conflict[-1][0] if conflict else None
        best = {}
        for g, a, v in re.findall(r"([\w.\-]+):([\w.\-]+):\w+:\[?([\w.\-]+)", chain):
            if g == target_group and (a not in best or vkey(v) > vkey(best[a])):
                best[a] = v
        top = max(best.values(), key=vkey)
        pins = [f"{target_group}:{a}:{top}:pin" for a in sorted(best) if "pin" not in known.get((target_group, a), [])]
        if not pins:
            print(out[-4000:])
            sys.exit(1)
        add(pins)
    rc, out = mvn("dependency:list", "-DincludeScope=test")
    known = lock_entries()
    scopes = {}
    for g, a, v, scope in re.findall(r"\]\s+([\w.\-]+):([\w.\-]+):aar:([\w.\-]+):(\w+)", out):
        if "aar" not in known.get((g, a), []):
            scopes[(g, a, v)] = "test" if scope == "test" else "compile"
    add(f"{g}:{a}:{v}:aar" + (":test" if s == "test" else "") for (g, a, v), s in sorted(scopes.items()))
    print("resolved" if rc == 0 else out[-4000:])


if __name__ == "__main__":
    main()
