#!/usr/bin/env bash
# Starts the stand-in launcher (stubs/) with the mod loaded; it reads one console action per line
# from standard input. Usage: ./run.sh [--client NAME] [--gamedir DIR]
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" standin.Launcher "$@"
