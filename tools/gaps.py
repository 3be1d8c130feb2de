#!/usr/bin/env python3
"""Compiles every Java file of the 43 parts and stubs/ (none left out) and prints the compiler's
errors grouped as missing types and members, each with the files that use it.

  tools/gaps.py                  the report, grouped
  tools/gaps.py --raw            javac's own output
  tools/gaps.py --excludes       the files that do not compile, to the fixed point (what the pom leaves out)
  tools/gaps.py --write-pom      the same (and the tests that then do not compile), written into the pom's exclude
                                 lists and the README's
                                 "Left out of the build", each file with the first thing it misses
  tools/left-out.tsv             files left out on purpose (a second copy, a class nothing calls), with the reason
  --only A,B                     only the errors of the files whose path holds A or B
  --build-dir D                  where to compile (default target/gaps), so that several can run side by side

Only the pieces A.N.java are skipped (they cannot compile under their name); where one path stands in
two parts the first part's copy is compiled.
"""
import collections, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PARTS = sorted(p for p in os.listdir(ROOT) if re.match(r"\d{3}_", p))
ROOTS = ["stubs"] + [p + "/src/main/java" for p in PARTS]


def arg(name, default=None):
    return sys.argv[sys.argv.index(name) + 1] if name in sys.argv else default


BUILD = os.path.abspath(arg("--build-dir", os.path.join(ROOT, "target", "gaps")))


def classpath():
    cp_file = os.path.join(BUILD, "classpath.txt")
    if not os.path.exists(cp_file) or os.path.getmtime(cp_file) < os.path.getmtime(os.path.join(ROOT, "pom.xml")):
        os.makedirs(BUILD, exist_ok=True)
        subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(ROOT, "pom.xml"), "dependency:build-classpath",
                        "-Dmdep.includeScope=test", "-Dmdep.outputFile=" + cp_file], check=True, stdout=sys.stderr)
    return open(cp_file).read().strip()


def kotlin_classpath():
    """The Kotlin compiler, at the version the pom names."""
    version = re.search(r"<kotlin.version>(.*?)<", open(os.path.join(ROOT, "pom.xml")).read()).group(1)
    d = os.path.join(BUILD, "kotlinc")
    cp_file = os.path.join(d, "classpath-%s.txt" % version)
    if not os.path.exists(cp_file):
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write("<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kotlinc</artifactId>"
                    "<version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>"
                    "<artifactId>kotlin-compiler-embeddable</artifactId><version>%s</version></dependency>"
                    "</dependencies></project>" % version)
        subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(d, "pom.xml"), "dependency:build-classpath",
                        "-Dmdep.outputFile=" + cp_file], check=True, stdout=sys.stderr)
    return open(cp_file).read().strip()


def all_sources():
    """(the files to compile, the second copies of a path that stands in two parts)"""
    seen, files, second = set(), [], []
    for r in ROOTS:
        base = os.path.join(ROOT, r)
        for d, _, names in os.walk(base):
            for n in sorted(names):
                if not n.endswith((".java", ".kt")) or n.count(".") > 1:
                    continue
                rel = os.path.relpath(os.path.join(d, n), base)
                (second if rel in seen else files).append(os.path.join(r, rel))
                seen.add(rel)
    return files, second


KERR = re.compile(r"^(?:e: )?(?:file://)?(\S+\.kt):(\d+):\d+:? (?:error: )?(.*)$")


def kotlinc(files, cp):
    """Compiles the .kt files (the .java files beside them are read for their declarations) into
    BUILD/kclasses; leaves out, one by one, the .kt files that fail. Returns (errors, kt files that failed)."""
    kt = [f for f in files if f.endswith(".kt")]
    out = os.path.join(BUILD, "kclasses")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    errors, failed = [], set()
    while kt:
        argfile = os.path.join(BUILD, "kotlin-sources.txt")
        with open(argfile, "w") as f:
            f.write("\n".join(kt + [x for x in files if x.endswith(".java")]))
        r = subprocess.run(["java", "-Xmx3g", "-cp", kotlin_classpath(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                            "-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-cp", cp, "-d", out, "@" + argfile],
                           cwd=ROOT, capture_output=True, text=True)
        now = [[os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT), int(m.group(2)), m.group(3), []]
               for m in map(KERR.match, (r.stdout + r.stderr).splitlines()) if m]
        if r.returncode == 0 or not now:
            break
        errors += now
        failed |= {e[0] for e in now}
        kt = [f for f in kt if f not in failed]
    return errors, failed


def javac(files, cp):
    files = [f for f in files if f.endswith(".java")]
    out = os.path.join(BUILD, "classes")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    m2 = os.path.expanduser("~/.m2/repository")
    proc = ":".join([m2 + "/org/projectlombok/lombok/1.18.34/lombok-1.18.34.jar",
                     m2 + "/com/google/auto/value/auto-value/1.11.0/auto-value-1.11.0.jar"])
    argfile = os.path.join(BUILD, "sources.txt")
    with open(argfile, "w") as f:
        f.write("\n".join(files))
    cmd = ["javac", "-J-Xmx3g", "--release", "17", "-encoding", "UTF-8", "-nowarn", "-Xlint:none", "-Xmaxerrs", "1000000",
           "-XDshould-stop.ifError=FLOW", "-implicit:none", "-d", out, "-cp", os.path.join(BUILD, "kclasses") + ":" + cp,
           "-processorpath", proc,
           "@" + argfile]
    r = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    return r.stdout + r.stderr


ERR = re.compile(r"^(\S+\.java):(\d+): error: (.*)$")


def parse(output):
    """[(file, line, message, detail lines)]"""
    errors, cur = [], None
    for line in output.splitlines():
        m = ERR.match(line)
        if m:
            cur = [m.group(1), int(m.group(2)), m.group(3), []]
            errors.append(cur)
        elif cur is not None and line.startswith("  "):
            cur[3].append(line.strip())
    return errors


def key(err):
    """What is missing: a type, a member of a type, or another error."""
    _, _, msg, detail = err
    sym = next((d.split(":", 1)[1].strip() for d in detail if d.startswith("symbol:")), None)
    loc = next((d.split(":", 1)[1].strip() for d in detail if d.startswith("location:")), None)
    if msg.startswith("cannot find symbol") and sym:
        if sym.startswith("class "):
            return "missing type", sym[6:]
        if sym.startswith("variable ") and loc and loc.startswith("package "):
            return "missing type", loc[8:] + "." + sym[9:]
        where = re.sub(r"^(variable \S+ of type|class|interface|enum) ", "", loc or "?")
        return "missing member", where + " :: " + sym
    m = re.match(r"(?i)Unresolved reference:? '?(\w+)", msg)
    if m:
        return "missing type or member (Kotlin)", m.group(1)
    m = re.match(r"package (\S+) does not exist", msg)
    if m:
        return "missing package", m.group(1)
    m = re.match(r"(.*) in (class|interface|enum) (\S+) cannot be applied to given types", msg)
    if m:
        return "member called in another form", m.group(3) + " :: " + m.group(1)
    return "other", msg


def compile_all(files, cp):
    """Kotlin first, then Java against it: (errors, files that fail)"""
    kerrors, kfailed = kotlinc(files, cp)
    errors = kerrors + parse(javac([f for f in files if f not in kfailed], cp))
    return errors, {e[0] for e in errors}


def reason(errs):
    """The first thing a file misses, as a short line."""
    ranked = sorted(errs, key=lambda e: (not key(e)[0].startswith("missing"), e[1]))
    kind, what = key(ranked[0])
    return what if kind == "other" else f"{kind}: {what}"


def fixed_point(files, cp):
    """(files left out, {file: reason})"""
    current, reasons = list(files), {}
    while True:
        errors, failing = compile_all(current, cp)
        if not failing:
            return [f for f in files if f not in set(current)], reasons
        by_file = collections.defaultdict(list)
        for e in errors:
            by_file[e[0]].append(e)
        reasons.update((f, reason(errs)) for f, errs in by_file.items())
        print(f"  {len(failing)} more files fail, {len(current) - len(failing)} left", file=sys.stderr)
        current = [f for f in current if f not in failing]


def test_fixed_point(cp):
    """The tests that do not compile against the classes of the last (clean) compile: (tests, {test: reason})"""
    base = os.path.join(ROOT, "src", "test", "java")
    tests = sorted(os.path.relpath(os.path.join(d, n), ROOT) for d, _, names in os.walk(base) for n in names
                   if n.endswith(".java"))
    out = os.path.join(BUILD, "test-classes")
    left, reasons = [], {}
    while tests:
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        argfile = os.path.join(BUILD, "test-sources.txt")
        with open(argfile, "w") as f:
            f.write("\n".join(tests))
        r = subprocess.run(["javac", "-J-Xmx2g", "--release", "17", "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "100000",
                            "-d", out, "-cp", ":".join([os.path.join(BUILD, "classes"), os.path.join(BUILD, "kclasses"), cp]),
                            "-proc:none", "@" + argfile], cwd=ROOT, capture_output=True, text=True)
        by_file = collections.defaultdict(list)
        for e in parse(r.stdout + r.stderr):
            by_file[e[0]].append(e)
        if not by_file:
            break
        reasons.update((f, "a test of code that is left out: " + reason(errs)) for f, errs in by_file.items())
        left += sorted(by_file)
        tests = [t for t in tests if t not in by_file]
    return left, reasons


def write_test_excludes(tests):
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path).read()
    lines = "".join("            <testExclude>%s</testExclude>\n" % os.path.relpath(t, "src/test/java") for t in tests)
    pom = re.sub(r"(<!-- tests -->\n)(.*?)(\s*</testExcludes>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(3),
                 pom, flags=re.S)
    open(pom_path, "w").write(pom)


def write_readme(excluded, reasons, second):
    path = os.path.join(ROOT, "README.md")
    text = open(path).read()
    pieces = sorted(os.path.relpath(os.path.join(d, n), ROOT) for r in ROOTS
                    for d, _, names in os.walk(os.path.join(ROOT, r)) for n in names
                    if n.endswith(".java") and n.count(".") > 1)
    lines = [f"- {f}: {reasons.get(f, '?')}" for f in sorted(excluded)]
    lines += [f"- {f}: a second copy of a class that another part holds under the same path" for f in sorted(second)]
    lines += [f"- {f}: a piece of {os.path.basename(f).split('.')[0]}.java, to be moved into it" for f in pieces]
    body = ("<!-- written by tools/gaps.py --write-pom -->\n%d files, each with the first thing it misses "
            "(\"missing type\" may be a class that is itself left out):\n\n" % len(lines)) + "\n".join(lines) + "\n"
    start = text.index("<!-- written by tools/gaps.py --write-pom -->")
    end = text.find("\n## ", start)
    open(path, "w").write(text[:start] + body + (text[end:] if end >= 0 else ""))


def write_pom(excluded):
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path).read()
    by_part = collections.defaultdict(list)
    for f in excluded:
        part, rel = f.split("/src/main/java/") if "/src/main/java/" in f else (f.split("/", 1))
        by_part[part].append(rel)
    for part in PARTS + ["stubs"]:
        pat = re.compile(r"(<!-- %s -->\n)(.*?)(\s*</excludes>)" % re.escape(part), re.S)
        lines = "".join("              <exclude>%s</exclude>\n" % r for r in sorted(by_part[part]))
        pom = pat.sub(lambda m: m.group(1) + lines.rstrip("\n") + m.group(3), pom) if pat.search(pom) else pom
    open(pom_path, "w").write(pom)


def chosen_out():
    """{file: reason} for the files left out on purpose (tools/left-out.tsv: path, tab, reason)"""
    path = os.path.join(ROOT, "tools", "left-out.tsv")
    if not os.path.exists(path):
        return {}
    return dict(l.rstrip("\n").split("\t", 1) for l in open(path) if l.strip() and not l.startswith("#"))


def main():
    if "-h" in sys.argv or "--help" in sys.argv:
        print(__doc__)
        return
    cp = classpath()
    files, second = all_sources()
    chosen = chosen_out()
    if "--excludes" in sys.argv or "--write-pom" in sys.argv:
        excluded, reasons = fixed_point([f for f in files if f not in chosen], cp)
        excluded += [f for f in files if f in chosen]
        reasons.update(chosen)
        if "--write-pom" in sys.argv:
            tests, test_reasons = test_fixed_point(cp)
            reasons.update(test_reasons)
            write_pom(excluded + second)
            write_test_excludes(tests)
            write_readme(excluded + tests, reasons, second)
        print("\n".join(excluded))
        return
    errors = compile_all(files, cp)[0]
    only = arg("--only")
    if only:
        errors = [e for e in errors if any(p in e[0] for p in only.split(","))]
    if "--raw" in sys.argv:
        for f, line, msg, detail in errors:
            print("%s:%d: error: %s" % (f, line, msg) + "".join("\n  " + d for d in detail))
        return
    groups = collections.defaultdict(lambda: collections.defaultdict(set))
    for e in errors:
        kind, what = key(e)
        groups[kind][what].add(e[0])
    for kind in ("missing package", "missing type", "missing member", "member called in another form",
                 "missing type or member (Kotlin)", "other"):
        items = sorted(groups[kind].items(), key=lambda kv: (-len(kv[1]), kv[0]))
        print(f"== {kind}: {len(items)}")
        for what, users in items:
            print(f"{what}\t{len(users)}\t" + " ".join(sorted(users)[:8]) + (" ..." if len(users) > 8 else ""))


if __name__ == "__main__":
    main()
