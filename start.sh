#!/usr/bin/env bash
# Starts the program as its users start it, from a working folder laid out where the code looks for its files.
# The code builds its paths Windows-style (installDir + "\\lib\\IsoParam.xls"): on this system each such path is
# a file beside the working folder whose name holds the backslashes, so the files are laid out under those names.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
work=${1:-target/run/app}
mkdir -p "$work"
for f in dist/lib/*; do
    cp -n "$f" "$work\\lib\\$(basename "$f")"
done
cp="$PWD/target/classes:$(cat target/classpath.txt)"
cd "$work"
exec java -cp "$cp" gen.back.BackCall
