#!/usr/bin/env bash
# Starts the program as its users start it, from a working folder laid out where the code looks for its files.
# The code builds its paths Windows-style (installDir + "\\lib\\IsoParam.xls"): the JVM runs with the Windows
# file-system stand-in (target/winfs: patched into java.base, and libwinfs.so preloaded), so lib/ is a plain folder.
# Usage: ./start.sh [folder [class]]: the class whose main runs (default the program, gen.back.BackCall).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
work=${1:-target/run/app}
mkdir -p "$work/lib"
cp -n dist/lib/* "$work/lib/"
# The vendor's site (update check, forum) is this machine: a first start gets an ini that says so.
[ -e "$work/IsoBacktest.ini" ] || printf 'saisie.urlIsoBourse=http\\://localhost\\:9\n' > "$work/IsoBacktest.ini"
cp="$PWD/target/classes:$(cat target/classpath.txt)"
# Its users' machines are French: numbers in the workbooks it reads back show as "100 000,00".
jvm=(--patch-module "java.base=$PWD/target/winfs" -Duser.language=fr -Duser.country=FR)
export LD_PRELOAD=$PWD/target/winfs/libwinfs.so
export windir=$PWD/stubs/windows
cd "$work"
exec java "${jvm[@]}" -cp "$cp" "${2:-gen.back.BackCall}"
