#!/usr/bin/env bash
# Builds the program and runs its Robolectric tests on a clean checkout.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
MAVEN_OPTS="${MAVEN_OPTS:--Xmx6g}" mvn -B test "$@"
