#!/usr/bin/env bash
# Starts the app under Robolectric against the stand-in server and prints each screen.
# Actions (optional): bash scripts/start.sh "tap:Agree;tap:My"  (see src/test/java/top/misalor/patient/AppStart.java)
cd "$(dirname "$0")/.."
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dapp.actions="${1:-}" -DredirectTestOutputToFile=false
