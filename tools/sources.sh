#!/usr/bin/env bash
# Copies the app's sources to <out>, less the paths given (relative globs): the files left out of the build.
# Usage: sources.sh <src-dir> <out-dir> [excluded paths...]
set -euo pipefail
src=$1; out=$2; shift 2
rm -rf "$out"; mkdir -p "$out"; cp -r "$src"/. "$out"/
cd "$out"; for p in "$@"; do rm -rf $p; done
