#!/usr/bin/env bash
# Starts the launcher here with the stand-ins of stubs/: the update server (stubs/update-server,
# served by python3 -m http.server on 127.0.0.1:8765), powershell (stubs/bin) and Chrome
# (ProgramFiles=stubs). The stand-ins record how they were called in stubs.log.
set -e
cd "$(dirname "$0")/.."
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/update-server >/dev/null 2>&1 &
trap 'kill $!' EXIT
export PATH="$PWD/stubs/bin:$PATH" ProgramFiles="$PWD/stubs" STUBS_LOG="$PWD/stubs.log"
rm -f stubs.log
mvn -B -q compile exec:java \
    -DplayerLauncher.updateUrl=http://127.0.0.1:8765/windows-playerLauncher/windowsLauncher.json
sleep 1
echo "--- stubs.log (the stand-ins' calls) ---"
cat stubs.log
