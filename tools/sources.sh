#!/usr/bin/env bash
# Copies src/main/java to $1/java, less the first-commit files that don't compile yet, named
# one a line (relative to src/main/java) in tools/excluded-sources.txt; that list only shrinks.
# EXCLUDED=<file> names another list, for a build that tries files in.
set -euo pipefail
T=$1
rm -rf "$T/java"
mkdir -p "$T/java"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') \
  | grep -vxF -f <(grep -v '^#' "${EXCLUDED:-tools/excluded-sources.txt}" | sed '/^$/d') \
  | (cd src/main/java && xargs cp --parents -t "$T/java")
