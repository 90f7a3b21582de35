#!/usr/bin/env bash
# Starts the backend stand-in, then hosts the app under Robolectric from its launcher activity
# and prints the path of a screenshot of the home screen.
set -euo pipefail
cd "$(dirname "$0")"
port="${GREEN_PORT:-8080}"
mvn -q -B test-compile
mvn -q -B exec:java -Dexec.mainClass=backend.BackendServer -Dexec.classpathScope=test -Dgreen.backend.port="$port" &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 1; done
mvn -q -B surefire:test -Dtest=StartApp -Dgreen.baseUrl="http://127.0.0.1:$port/api/"
