#!/usr/bin/env bash
# The compile-everything command: compiles every source file (src/main/java and stubs/),
# ignoring pom.xml's exclusion list, and lists the remaining errors by file.
# Usage: scripts/compile-all.sh [path-prefix ...]   e.g. com/dorberix/cn/order
# Needs one `mvn -B test-compile` first (it unpacks the AARs and writes the class path).
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >/dev/null
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
mkdir -p "$work/r" "$work/out"
res_args=(-S src/main/res)
packages="com.calretix.talk:com.calretix.library"
for dir in target/aar-unpacked/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  -J "$work/r" --extra-packages "$packages" || echo "aapt failed: R is missing"
find src/main/java stubs "$work/r" -name '*.java' > "$work/files"
javac -nowarn -proc:none -encoding UTF-8 --release 11 -Xmaxerrs 100000 -J-Xmx4g \
  -cp "target/classes:$(cat target/classpath.txt)" -d "$work/out" @"$work/files" > "$work/log" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error:' "$work/log" | sed -E 's#^(src/main/java/|stubs/)##' > "$work/errors"
if [ $# -gt 0 ]; then
  pat=$(printf '^%s|' "$@"); grep -E "${pat%|}" "$work/errors" > "$work/sel" || true; mv "$work/sel" "$work/errors"
  grep -A3 -E "$(printf '(src/main/java/|stubs/)%s|' "$@" | sed 's/|$//')" "$work/log"
else
  cat "$work/log"
fi
echo "== errors by file =="
cut -d: -f1 "$work/errors" | sort | uniq -c | sort -rn
echo "== $(wc -l < "$work/errors") errors in $(cut -d: -f1 "$work/errors" | sort -u | wc -l) files =="
